package tech.talvodor.blocks

import tech.talvodor.engage.network.responses.EngageElement

/**
 * Callable that forwards an event name and optional data to trackEvent for this session.
 */
internal class TriggerEventRef(
    private val session: ElementSession?,
    private val element: EngageElement? = null,
) : ((String, Map<String, Any?>?) -> Unit) {
    override fun invoke(p1: String, p2: Map<String, Any?>?) {
        // The event carries the element it came from, as the listeners' events declare.
        trackEvent(session, p1, p2.orEmpty() + ("element" to element?.let { ElementData(it.name, it.slug) }))
    }
}
