package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment
import tech.talvodor.blocks.CompositionLocals.LocalFormData

/**
 * Composable that controls whether a block should be displayed based on display conditions.
 *
 * The component evaluates show/hide conditions configured in the block's settings
 * and only renders the content if the conditions are met.
 *
 * Display logic:
 * - "show" conditions: If present, ALL show conditions must be true
 * - "hide" conditions: If present, NOT all hide conditions can be true (if all are true, block is hidden)
 * - Combined: showAll(show conditions) && !(hide conditions present && showAll(hide conditions))
 *
 * @param block The block definition containing display conditions
 * @param textReplacers Map of placeholder replacements for condition values
 * @param content The content to display if conditions are met
 */
@Composable
fun showIfMatches(
    block: ElementBase,
    textReplacers: Map<String, String>,
    content: @Composable () -> Unit
) {
    val blockEnv = LocalBlockEnvironment.current
    val config = blockEnv.config
    val label = blockEnv.label
    val values = blockEnv.values

    // Get form state replacers
    val componentStyles = LocalFormData.current
    // formReplacers, label, values and config are remember keys, so a change to any of them
    // re-runs the evaluation.
    val formReplacers = componentStyles.getFormTextReplacers()

    // Remember the visibility evaluation to avoid re-computation on every recomposition
    val shouldDisplay = remember(block, textReplacers, formReplacers, label, values, config) {
        // Get context from the config, falling back to the defaults on failure
        val context = config?.let { state ->
            try {
                val key = ConfigDefaults.key("context")
                // A set value for "context" takes precedence over its default value.
                val urlParams = state.values[key] ?: state.defaults[key]
                urlParams as List<String>?
            } catch (e: Exception) {
                // If reading or casting the set value throws, only the defaults are used; an
                // exception from this line is not caught.
                state.defaults[ConfigDefaults.key("context")] as List<String>?
            }
        }

        // Combine textReplacers with config variables and form replacers
        val configReplacers = config?.variables ?: emptyMap()
        // Later maps win on duplicate keys, so form replacers override textReplacers, which
        // override config variables.
        val allReplacers = configReplacers + textReplacers + formReplacers

        val displayConditions = block.settings?.displayConditions

        if (!displayConditions.isNullOrEmpty()) {
            // Separate show and hide conditions
            val showConditions = displayConditions.filter { it.type == "show" }
            // Conditions whose type is neither "show" nor "hide" are ignored. With no show
            // conditions, all() is true, so hide conditions alone decide. For example, hide
            // conditions evaluating to [true, false] do not hide the block.
            val hideConditions = displayConditions.filter { it.type == "hide" }

            // showAll: all show conditions must be true
            val showAll = showConditions.all { condition ->
                RenderUtils.shouldDisplay(
                    condition = condition,
                    context = context,
                    group = label,
                    filters = values,
                    variables = allReplacers
                )
            }

            // showAll for hide conditions: all hide conditions must be true (to trigger hide)
            val hideCondition = hideConditions.isNotEmpty() && hideConditions.all { condition ->
                RenderUtils.shouldDisplay(
                    condition = condition,
                    context = context,
                    group = label,
                    filters = values,
                    variables = allReplacers
                )
            }

            // Display if: show conditions are met AND hide conditions are NOT met
            showAll && !hideCondition
        } else {
            // No display conditions = always display
            true
        }
    }

    if (shouldDisplay) {
        content()
    }
}
