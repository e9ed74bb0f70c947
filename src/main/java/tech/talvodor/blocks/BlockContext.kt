package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * What one block reads through LocalBlockContext. BlockProvider
 * builds it from the fields BlockView hands to BlockLayout: the block itself, its modifier, the
 * element's palette and palette styles, the custom renderers, and the element's click, event and
 * destroy callbacks, which containers pass on to their children unchanged.
 */
class BlockContext(
    val item: ElementBase?,
    val modifier: Modifier,
    val style: BlockStyle?,
    val variables: Map<String, Any?>?,
    val customRenderers: Map<String, @Composable (ElementBase) -> Unit>,
    val onClick: ((Map<String, Any?>) -> Unit)?,
    val onEvent: ((String, Map<String, Any?>?) -> Unit)?,
    val onDestroy: ((String?) -> Unit)?
)
