package tech.talvodor.blocks

/**
 * Callable that forwards an event name and optional data to onTriggerEvent for this session.
 */
class TriggerEventRef(
    private val dataConfig: ElementSession,
) : ((String, Map<String, Any?>?) -> Unit) {
    override fun invoke(p1: String, p2: Map<String, Any?>?) {
        onTriggerEvent(dataConfig, p1, p2)
    }
}
