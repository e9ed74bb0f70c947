/*
 * Lays out a row block's columns in a Compose flow layout driven by CSS-like flex settings.
 * blockRow reads the row from the block context and picks FlowRow or FlowColumn from
 * flexDirection. It maps justifyContent and gap to the main-axis arrangement and alignItems to the
 * cross axis. It then hands renderBlock two modifiers built in the layout's scope. renderBlock
 * sizes each column from its size string and draws it through BlockView with the context's
 * renderers, style, variables and callbacks.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun blockRow() {
    // Both casts throw ClassCastException when the local context or its item is of another type.
    val renderContext = LocalBlockContext.current as BlockContext
    val row = renderContext.item as BlockRowItem
    // Substring checks let one value set both flags: "column-reverse" gives a reversed column,
    // "row-reverse" a reversed row, and null settings or a null direction leave both false.
    val reverse = row.settings?.flexDirection?.contains("reverse") ?: false
    val isColumn = row.settings?.flexDirection?.contains("column") ?: false

    if (isColumn) {
        FlowColumn(
            modifier = renderContext.modifier.fillMaxWidth().styleToModifier(
                row.settings,
                row.styles,
                blocksDesign = renderContext.style,
                store = renderContext.variables
            ),
            verticalArrangement = if (row.settings?.justifyContent == "space-between" || row.settings?.justifyContent == "space-around" || row.settings?.justifyContent == "space-evenly") {
                // The three space-* values spread items by themselves, so gap is not applied in
                // this branch; any other justifyContent, including null, falls to spacedBy.
                verticalArrangement(row.settings?.justifyContent)
            } else {
                // Items are separated by gap, where a missing gap parses "0" and so adds no space,
                // and the group is placed along the main axis by justifyContent.
                Arrangement.spacedBy(
                    space = RenderUtils.parseDp(row.settings?.gap ?: "0"),
                    alignment = verticalAlignment(row.settings?.justifyContent)
                )
            },
            horizontalArrangement = horizontalArrangement(row.settings?.alignItems)
        ) {
            // Modifier.align and Modifier.weight exist only inside the flow layout's scope, so
            // both modifiers are built in this lambda and passed down; in a column the cross axis
            // is horizontal.
            renderBlock(
                reverse,
                row,
                isColumn,
                renderContext,
                Modifier.align(horizontalAlignment(row.settings?.alignItems)),
                Modifier.weight(1f).align(horizontalAlignment(row.settings?.alignItems))
            )
        }
    } else {
        // Same logic as the column branch with the axes swapped: justifyContent drives the
        // horizontal arrangement and alignItems the vertical one.
        FlowRow(
            modifier = renderContext.modifier.fillMaxWidth().styleToModifier(
                row.settings,
                row.styles,
                blocksDesign = renderContext.style,
                store = renderContext.variables
            ),
            horizontalArrangement = if (
                (row.settings?.justifyContent == "space-between"
                        || row.settings?.justifyContent == "space-around"
                        || row.settings?.justifyContent == "space-evenly")
            ) {
                horizontalArrangement(row.settings?.justifyContent)
            } else {
                Arrangement.spacedBy(
                    space = RenderUtils.parseDp(row.settings?.gap ?: "0"),
                    alignment = horizontalAlignment(row.settings?.justifyContent)
                )
            },
            verticalArrangement = verticalArrangement(row.settings?.alignItems),
        ) {
            renderBlock(
                reverse,
                row,
                isColumn,
                renderContext,
                Modifier.align(verticalAlignment(row.settings?.alignItems)),
                Modifier.weight(1f).align(verticalAlignment(row.settings?.alignItems))
            )
        }
    }
}

@Composable
fun renderBlock(
    reverse: Boolean,
    row: BlockRowItem,
    isColumn: Boolean,
    renderContext: BlockContext,
    itemModifier: Modifier,
    flexItemModifier: Modifier
) {
    // Reversing changes only the drawing order; each column keeps its own size.
    for (children in (if (reverse) row.cols.reversed() else row.cols)) {
        // The column's size picks the modifier. "flexible", "fluid" and null share the leftover
        // main-axis space through weight(1f), and "auto" shrinks to the content's minimum
        // intrinsic size. Any other value is a count of twelfths, so "6" gives fillMaxWidth(0.5f)
        // and "4" about 0.333f. A non-numeric string makes toFloat throw NumberFormatException.
        BlockView(
            when (children.size) {
                "flexible", "fluid" -> flexItemModifier
                "auto" ->
                    if (isColumn)
                        itemModifier.height(IntrinsicSize.Min).wrapContentHeight()
                    else
                        itemModifier.width(IntrinsicSize.Min).wrapContentWidth()

                null -> flexItemModifier
                // Sizes are expressed in twelfths of the row width
                else -> Modifier.fillMaxWidth(
                    (children.size ?: "12").toFloat() / 12
                )
            },
            children,
            renderContext.customRenderers,
            renderContext.style,
            renderContext.variables,
            emptyMap(),
            renderContext.onClick,
            renderContext.onEvent,
            renderContext.onDestroy
        )
    }
}
