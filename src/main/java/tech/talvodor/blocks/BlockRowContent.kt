/*
 * Renders one row block inside a flow column and builds two modifiers from the column scope. One
 * aligns the block horizontally by its alignItems setting. The other adds weight 1 on top of that
 * same alignment. Both modifiers, plus the vertical, centered and context values held from
 * construction, are handed to renderBlock, which chooses how to apply them.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalLayoutApi::class)
class BlockRowContent(
    private val block: BlockRowItem,
    private val vertical: Boolean,
    private val centered: Boolean,
    private val rowContext: BlockContext
) {
    @Composable
    operator fun invoke(
        scope: FlowColumnScope
    ) {
        val rowChild = with(scope) { androidx.compose.ui.Modifier.weight(
            1f
        ) }

        val colModifier = with(scope) { androidx.compose.ui.Modifier.align(
            horizontalAlignment(this@BlockRowContent.block.settings?.alignItems)
        ) }

        val weightModifier = with(scope) { rowChild.align(
            horizontalAlignment(this@BlockRowContent.block.settings?.alignItems)
        ) }

        renderBlock(
            this@BlockRowContent.vertical,
            this@BlockRowContent.block,
            this@BlockRowContent.centered,
            this@BlockRowContent.rowContext,
            colModifier,
            weightModifier
        )
    }
}
