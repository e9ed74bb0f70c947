package tech.talvodor.engage.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import tech.talvodor.blocks.Element
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData
import tech.talvodor.blocks.onClick
import tech.talvodor.blocks.onDestroy
import tech.talvodor.blocks.onError
import tech.talvodor.blocks.onReady
import tech.talvodor.blocks.onSeen
import tech.talvodor.engage.ClickEvent
import tech.talvodor.engage.DestroyEvent
import tech.talvodor.engage.ErrorEvent
import tech.talvodor.engage.FieldError
import tech.talvodor.engage.FormEvent
import tech.talvodor.engage.ReadyEvent
import tech.talvodor.engage.SeenEvent
import tech.talvodor.engage.onFormSubmit
import tech.talvodor.engage.network.responses.EngageElement

/**
 * Displays an Engage element and handles its lifecycle.
 *
 * @param slug The unique identifier of the element to display
 * @param modifier Modifier to apply to the element
 * @param onReady Optional callback fired when the element is ready
 * @param onSeen Optional callback fired when the element is visible
 * @param onClick Optional callback fired when the element is clicked
 * @param onFormSubmit Optional callback for form submissions
 * @param onDestroy Optional callback fired when the element is destroyed
 * @param onError Optional callback for errors
 */
@Composable
fun EngageElement(
    slug: String,
    modifier: Modifier = Modifier,
    onReady: ((event: ReadyEvent) -> Unit)? = null,
    onSeen: ((event: SeenEvent) -> Unit)? = null,
    onClick: ((event: ClickEvent) -> Unit)? = null,
    onFormSubmit: (suspend (event: FormEvent) -> List<FieldError>?)? = null,
    onDestroy: ((event: DestroyEvent) -> Unit)? = null,
    onError: ((event: ErrorEvent) -> Unit)? = null
) {
    // With no provider, no handler is attached and no element is requested, so nothing is ever
    // drawn.
    val (provider, _) = LocalProviderData.current
    var element by remember { mutableStateOf<EngageElement?>(null) }

    // Keyed on Unit, this runs once while the composable stays in composition. A later change of
    // slug or of any callback is not picked up.
    LaunchedEffect(Unit) {
        // once = false keeps each handler for every event, not just the first.
        val engage = provider
            ?.onReady(once = false, callback = { event -> onReady?.invoke(event) })
            ?.onSeen(once = false, callback = { event -> onSeen?.invoke(event) })
            ?.onClick(once = false, callback = { event -> onClick?.invoke(event) })
        // The chain resumes from engage after onFormSubmit, so the last two handlers are attached
        // to the same target.
        engage?.onFormSubmit(once = false, callback = { event -> onFormSubmit?.invoke(event) ?: emptyList() })
        engage
            ?.onDestroy(once = false, callback = { event -> onDestroy?.invoke(event) })
            ?.onError(once = false, callback = { event -> onError?.invoke(event) })

        // This runs only after all handlers are attached. Storing the result in state triggers the
        // recomposition that renders it.
        provider?.createElement(slug) { element = it }
    }

    // Nothing is drawn until createElement delivers a definition.
    element?.let { definition ->
        Element(modifier = modifier, element = definition)
    }
}
