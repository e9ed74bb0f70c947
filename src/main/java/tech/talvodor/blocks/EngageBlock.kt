package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import tech.talvodor.engage.network.responses.EngageElement

@Composable
fun renderEngageBlock(
    block: ElementBase,
    element: EngageElement,
    onClick: ((item: Any) -> Unit)? = null,
    onAction : ((item: Any, action: Any) -> Unit)? = null,
    onChange: ((value: Any) -> Unit)? = null,
) {
    // Palette and styles come from the element. values is not passed, so renderBlock uses its own
    // default.
    renderBlock(
        block = block,
        palette = element.palette,
        paletteStyles = element.paletteStyles,
        onClick = onClick,
        onAction = onAction,
        onChange = onChange,
    )
}
