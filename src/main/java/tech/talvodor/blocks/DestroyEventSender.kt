/*
 * Tracks a DESTROY event carrying the button id and the element's name and slug.
 */
package tech.talvodor.blocks

import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement

internal class DestroyEventSender(
    private val tracker: ElementSession?,
    private val buttonId: String?,
    private val element: EngageElement,
) {
    fun send() {
        // Nothing is tracked when the session or its tracker is null.
        tracker?.tracker?.track(
            eventName = EngageEvents.DESTROY,
            eventData = mapOf(
                "buttonId" to buttonId,
                "element" to ElementData(element.name, element.slug),
            ),
        )
    }
}
