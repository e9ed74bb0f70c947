package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import tech.talvodor.engage.network.responses.EngageElement

@Composable
internal fun renderEngageBlock(
    block: ElementBase,
    element: EngageElement,
    onClick: ((Map<String, Any?>) -> Unit)? = null,
    onEvent: ((String, Map<String, Any?>?) -> Unit)? = null,
    onDestroy: ((String?) -> Unit)? = null,
) {
    // Palette and styles come from the element. customRenderers is not passed, so BlockView uses
    // its own default.
    BlockView(
        block = block,
        style = element.palette,
        variables = element.paletteStyles,
        onClick = onClick,
        onEvent = onEvent,
        onDestroy = onDestroy,
    )
}
