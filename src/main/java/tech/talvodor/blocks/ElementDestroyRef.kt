/*
 * Tears down a shown element at most once through a callable taking an optional reason. It sends a
 * destroy event with that reason on the given scope. For a bottom sheet or modal that is not
 * closable, it triggers a back press on the activity.
 */
package tech.talvodor.blocks

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition
import tech.talvodor.engage.network.responses.EngageElementModalCondition

internal class ElementDestroyRef(
    private val scope: CoroutineScope?,
    private val bottomSheetCondition: EngageElementBottomSheetCondition?,
    private val modalCondition: EngageElementModalCondition?,
    private val activity: ComponentActivity?,
    private val destroyedState: MutableState<Boolean>,
    private val session: ElementSession?,
    private val element: EngageElement,
) : ((String?) -> Unit) {
    override fun invoke(reason: String?) {
        if (destroyedState.value)
            return

        // Set before the event is launched, so any repeat call returns at the check above.
        destroyedState.value = true
        // With a null scope no destroy event is sent, but the state still flips.
        scope?.launch {
            tech.talvodor.blocks.DestroyEventSender(
                session, reason, element
            ).send()
        }

        // && binds tighter than ||, so either a present non-closable bottom sheet or a present
        // non-closable modal qualifies, and only when an activity exists.
        if ((bottomSheetCondition != null && !bottomSheetCondition.value.closable
                    || modalCondition != null && !modalCondition.value.closable)
            && activity != null
        ) {
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
