package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun BlockView(
    modifier: Modifier = Modifier,
    block: ElementBase,
    event: Map<String, Any?> = emptyMap(),
    elementStyle: BlockStyle? = null,
    style: Map<String, Any?>? = null,
    context: Map<String, Any?> = emptyMap(),
    onAuthenticate: ((AuthenticationEventData) -> Unit)? = null,
    onBlock: ((String, BlockEventData) -> Unit)? = null,
    onEvent: ((EngageFormEvent) -> Unit)? = null
) {
    val scoping = LocalBlockStyles.current
    val blockSettings = block.settings

    // && binds tighter than ||. The block is hidden only when the flag for the current release
    // state is explicitly false. Null settings or null flags still show it.
    if (scoping.released && blockSettings?.showAfterRelease == false || !scoping.released && blockSettings?.showBeforeRelease == false) {
        return
    }

    // The block's own display conditions are checked against the context before layout.
    ShouldDisplay.showIfMatches(block, context) {
        BlockLayout(block, modifier, elementStyle, style, event, onAuthenticate, onBlock, onEvent, scoping)
    }
}
