/*
 * Waits out a delay condition, then commits, renders or removes an element through the controller.
 * A flags map shared with other code records "delay", "scroll" and "destroyed", so the outcome
 * depends on what the scroll condition has already done.
 */
package tech.talvodor.blocks

import kotlinx.coroutines.delay
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementDelayCondition
import tech.talvodor.engage.network.responses.EngageElementScrollCondition

internal class ElementDelayTask(
        private val delayCondition: EngageElementDelayCondition,
        private val renderer: EngageController,
        private val element: EngageElement,
        private val scrollCondition: EngageElementScrollCondition?,
        private val flags: MutableMap<String, Any>,
        private val displayElement: EngageElement,
        private val elementId: String,
        private val onHideCallback: ((String) -> Unit)?,
        private val onShowCallback: ((String, EngageElement) -> Unit)?
) {

    suspend fun run() {
        // The condition value is in seconds, so a value of 3 waits 3000 ms.
        delay(delayCondition.value * 1000L)
        // Marks the delay as reached, which a pending scroll condition waits for.
        flags["delay"] = true

        val action = if (delayCondition.hide) "hiding" else "displaying"
        renderer.logger.logDebug("Delay condition reached, $action element <${element.slug}>")

        // Acts only when there is no scroll condition, scrolling has already been flagged, or the
        // scroll condition itself hides.
        if (scrollCondition == null || flags["scroll"] == true || scrollCondition.hide) {
            // The commit is skipped once another path has marked the element destroyed.
            if (flags["destroyed"] != true) {
                renderer.commitElement(displayElement)
            }
            if (delayCondition.hide) {
                // The destroyed flag is set before removal, so a second pass through this check
                // for the same flags map does not remove the element again.
                if (flags["destroyed"] != true && (scrollCondition == null || !scrollCondition.hide || flags["scroll"] == true)) {
                    flags["destroyed"] = true
                    renderer.removeElement(elementId, displayElement, onHideCallback)
                }
            } else {
                renderer.renderElement(elementId, displayElement, onShowCallback)
            }
        }
    }
}
