package tech.talvodor.blocks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.talvodor.engage.network.responses.EngageElement

/**
 * The element's first-shown effect: once per composition state, fires READY and posts its
 * impression (ImpressionOnceLambda -> ImpressionSendTask).
 */
internal fun ElementEffect(
    handled: MutableState<Boolean>,
    scope: CoroutineScope?,
    session: ElementSession?,
    element: EngageElement,
    viewModel: EngageViewModel?
) {
    ImpressionOnceLambda(handled, scope, session, element, viewModel)()
}
