/*
 * Reacts to one scroll position for an element with a scroll condition, sharing a mutable flags
 * map with other checks for the same element. Once the position reaches the threshold, it marks
 * "scroll" as done and commits the element unless it is destroyed. It then either removes the
 * element, under a hiding scroll condition, or renders it and detaches the scroll listener.
 */
package tech.talvodor.blocks

import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementDelayCondition
import tech.talvodor.engage.network.responses.EngageElementScrollCondition

internal class ScrollVisibilityCheck(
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
    // Handles one scroll position; acts only the first time the threshold is reached.
    fun check(it: Int) {
        if (flags["scroll"] == true) return
        if (it >= threshold) {
            flags["scroll"] = true

            // Goes on only when there is no delay condition, the delay has already fired, or the
            // delay condition itself hides; otherwise the scroll flag stays set but nothing is
            // shown here.
            if (delayCondition == null || flags["delay"] == true || delayCondition.hide) {
                if (flags["destroyed"] != true) {
                    renderer.commitElement(element)
                }

                if (scrollCondition.hide) {
                    // A pending hiding delay condition still has to fire before the element is removed.
                    if (flags["destroyed"] == true || (delayCondition?.hide == true && flags["delay"] != true)) return
                    flags["destroyed"] = true

                    renderer.removeElement(elementId, element, onDestroy)
                } else {
                    renderer.renderElement(elementId, element, onShow)

                    container?.viewTreeObserver?.removeOnScrollChangedListener(listener.element)
                }
            }
        }
    }
}
