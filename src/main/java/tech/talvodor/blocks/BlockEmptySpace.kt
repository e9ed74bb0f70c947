/*
 * Draws an empty-space block: a full-width Spacer whose size and look come only from the block's
 * settings and styles.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun BlockEmptySpace() {
    val ctx = CompositionLocals.LocalBlockContext.current
    // The cast throws if the context item is null or is another block type.
    val item = ctx.item as BlockEmptySpaceItem

    val modifier = Modifier.styleToModifier(
        blockSettings = item.settings,
        blockStyles = item.styles,
        blocksDesign = ctx.style,
        store = ctx.variables
    )

    Spacer(modifier.fillMaxWidth())
}
