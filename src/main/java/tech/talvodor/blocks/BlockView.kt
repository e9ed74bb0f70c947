/*
 * Renders one block. It reads the release state from the block environment and, unless the block's
 * settings hide it in that state, hands the block and all callbacks on to BlockLayout, gated by
 * showIfMatches against the context map.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment

@Composable
fun BlockView(
    modifier: Modifier = Modifier,
    block: ElementBase,
    customRenderers: Map<String, @Composable (ElementBase) -> Unit> = emptyMap(),
    style: BlockStyle? = null,
    variables: Map<String, Any?>? = null,
    context: Map<String, String> = emptyMap(),
    onClick: ((Map<String, Any?>) -> Unit)? = null,
    onEvent: ((String, Map<String, Any?>?) -> Unit)? = null,
    onDestroy: ((String?) -> Unit)? = null
) {
    val scoping = LocalBlockEnvironment.current
    val blockSettings = block.settings

    // && binds tighter than ||, so a block is hidden only when released with showAfterRelease
    // false, or unreleased with showBeforeRelease false; null settings or null flags keep it
    // shown.
    if (scoping.released && blockSettings?.showAfterRelease == false || !scoping.released && blockSettings?.showBeforeRelease == false) {
        return
    }

    showIfMatches(block, context) {
        // The environment read above is passed on so the layout sees the same release state.
        BlockLayout(block, modifier, style, variables, customRenderers, onClick, onEvent, onDestroy, scoping).invoke(currentComposer, 0)
    }
}
