package tech.talvodor.blocks

import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.runtime.Composable

@Composable
internal fun renderBlockCol() {
    val ctx = LocalBlockContext.current
    // Throws ClassCastException if the context item is not a BlockColItem.
    val block = ctx.item as BlockColItem

    FlowColumn(
        modifier = styleToModifier(
            ctx.modifier,
            block.settings,
            block.styles,
            skip = listOf("width", "height"),
            ctx.palette,
            ctx.paletteStyles,
        ),
    ) {
        // Children get the column's palette, values and callbacks, but not ctx.modifier, which
        // applies only to the column.
        block.content.forEach { child ->
            renderBlock(
                block = child,
                palette = ctx.palette,
                values = ctx.values,
                onClick = ctx.onClick,
                onAction = ctx.onAction,
                onChange = ctx.onChange,
                paletteStyles = ctx.paletteStyles,
            )
        }
    }
}
