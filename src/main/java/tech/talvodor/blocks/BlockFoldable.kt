package tech.talvodor.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext

/**
 * Foldable block: folded, it shows only its seeMore blocks; a click on them unfolds it, showing
 * its content and its seeLess blocks, and a click on those folds it again. seeMorePosition "top"
 * puts the seeMore/seeLess blocks above the content, anything else below it.
 */
@Composable
fun BlockFoldable() {
    val ctx = LocalBlockContext.current
    // Throws if the current block item is not a BlockFoldableItem.
    val item = ctx.item as BlockFoldableItem
    var unfolded by rememberSaveable(item.id) { mutableStateOf(false) }
    val toggleOnTop = item.settings?.seeMorePosition == "top"

    // Children are drawn like a column's: with the palette, renderers and callbacks of the
    // foldable, but not its modifier.
    val drawBlocks: @Composable (List<ElementBase>) -> Unit = { blocks ->
        blocks.forEach { child ->
            BlockView(
                block = child,
                customRenderers = ctx.customRenderers,
                style = ctx.style,
                variables = ctx.variables,
                onClick = ctx.onClick,
                onEvent = ctx.onEvent,
                onDestroy = ctx.onDestroy,
            )
        }
    }

    val toggle: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxWidth().clickable { unfolded = !unfolded }) {
            drawBlocks(if (unfolded) item.seeLess else item.seeMore)
        }
    }

    Column(
        modifier = ctx.modifier.styleToModifier(
            blockSettings = item.settings,
            blockStyles = item.styles,
            blocksDesign = ctx.style,
            store = ctx.variables,
        ).fillMaxWidth()
    ) {
        if (toggleOnTop) toggle()
        if (unfolded) drawBlocks(item.content)
        if (!toggleOnTop) toggle()
    }
}
