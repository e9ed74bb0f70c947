/*
 * Collects scroll positions from a shared flow and runs a new ScrollVisibilityCheck on each one,
 * so every check sees the same flags map and listener reference. Collecting a MutableSharedFlow
 * never completes, so observe returns only when its coroutine is cancelled.
 */
package tech.talvodor.blocks

import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementDelayCondition
import tech.talvodor.engage.network.responses.EngageElementScrollCondition

internal class ScrollVisibilityObserver(
    private val flow: MutableSharedFlow<Int>,
    private val flags: MutableMap<String, Any>,
    private val threshold: Float,
    private val delayCondition: EngageElementDelayCondition?,
    private val renderer: EngageController,
    private val element: EngageElement,
    private val scrollCondition: EngageElementScrollCondition,
    private val elementId: String,
    private val onDestroy: ((String) -> Unit)?,
    private val onShow: ((String, EngageElement) -> Unit)?,
    private val container: ViewGroup?,
    private val listener: Ref.ObjectRef<ViewTreeObserver.OnScrollChangedListener>
) {
    suspend fun observe() {
        // collectLatest cancels an unfinished block when a new value arrives, but check never
        // suspends, so each position is handled fully in turn.
        flow.collectLatest {
            ScrollVisibilityCheck(
                flags,
                threshold,
                delayCondition,
                renderer,
                element,
                scrollCondition,
                elementId,
                onDestroy,
                onShow,
                container,
                listener
            ).check(it)
        }
    }
}
