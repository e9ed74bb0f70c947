/*
 * Sends an impression at most once per Boolean state, launching ImpressionSendTask in the given
 * scope on the first invoke.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.talvodor.engage.network.responses.EngageElement

internal class ImpressionOnceLambda(
    private val state: MutableState<Boolean>,
    private val scope: CoroutineScope?,
    private val session: ElementSession?,
    private val element: EngageElement,
    private val viewModel: EngageViewModel?
) {
    operator fun invoke() {
        if (!state.value) {
            // Set before the launch, so later calls return at once.
            state.value = true
            scope?.launch { ImpressionSendTask(session, element, viewModel) }
        }
    }
}
