package tech.talvodor.blocks

/**
 * Callable that forwards an event name and optional data to trackEvent for this session.
 */
internal class TriggerEventRef(
    private val dataConfig: ElementSession?,
) : ((String, Map<String, Any?>?) -> Unit) {
    override fun invoke(p1: String, p2: Map<String, Any?>?) {
        trackEvent(dataConfig, p1, p2)
    }
}
