/*
 * Runs the tracker's listeners for one event in order and collects their return values; a listener
 * that throws has its exception printed, adds no value, and does not stop the rest.
 */
package tech.talvodor.blocks

import tech.talvodor.engage.EngageEvents

class EmitEventCoroutine(
    private val tracker: EngageTracker,
    private val events: EngageEvents,
    private val data: Map<String, Any?>?
) {
    suspend operator fun invoke(): List<Any?> {
        val map: ArrayList<Any?> = ArrayList<Any?>()

        tracker.logger.logInfo("Emitting <" + events.name + "> event")
        if (!tracker.listeners.containsKey(events)) {
            return map
        }
        val listeners = tracker.listeners[events] ?: return map
        // The loop walks this fetched list, and the once-removal below stores a new list on the
        // tracker instead of changing this one, so the iterator stays valid.
        val iterator = listeners.listIterator()
        while (iterator.hasNext()) {
            val (once, callback) = iterator.next()
            val index = iterator.previousIndex()
            @Suppress("UNCHECKED_CAST")
            val listener = callback as suspend (Map<String, Any?>?) -> Any?
            try {
                map.add(listener(data))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tracker.logger.logInfo(
                "Fired <" + events.name + "> event listener" + (if (once) " (once, then muted)" else "")
            )
            // Removal happens even if the listener threw. Example: with [A once, B], both fire,
            // the result is [rA, rB], and only [B] remains registered.
            if (once) {
                // Drop the one-shot listener from the currently registered list
                tracker.listeners[events] = tracker.listeners[events]
                    ?.filter { it !== listeners[index] }
                    ?.toMutableList()
                    ?: ArrayList()
            }
        }

        return map
    }
}
