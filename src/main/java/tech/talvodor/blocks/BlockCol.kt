/*
 * Renders a BlockColItem as a Compose FlowColumn. The column is styled from the item's settings
 * and styles plus the context palette and variables. Each child goes through BlockView with the
 * same context values. It must run under a LocalBlockContext whose item is a BlockColItem.
 */
@file:JvmName("BlockCol")

package tech.talvodor.blocks

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.runtime.Composable
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun renderBlockCol() {
    val ctx = LocalBlockContext.current
    // The cast throws if the context holds any other element type.
    val block = ctx.item as BlockColItem

    FlowColumn(
        modifier = ctx.modifier.styleToModifier(
            block.settings,
            block.styles,
            listOf("width", "height"),
            ctx.style,
            ctx.variables,
        ),
    ) {
        // Children get the column's palette, renderers and callbacks, but not ctx.modifier, which
        // applies only to the column.
        block.content.forEach { child ->
            BlockView(
                block = child,
                style = ctx.style,
                customRenderers = ctx.customRenderers,
                onClick = ctx.onClick,
                onEvent = ctx.onEvent,
                onDestroy = ctx.onDestroy,
                variables = ctx.variables,
            )
        }
    }
}
