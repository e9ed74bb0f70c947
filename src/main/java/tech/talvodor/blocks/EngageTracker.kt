package tech.talvodor.blocks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import tech.talvodor.engage.EngageEvents

/**
 * The listener registry: for each event, its listeners with their once flag. Both registration
 * paths (Engage.onReady and the others, and EngageController.addEventListener) fill it;
 * EmitEventCoroutine fires it.
 */
class EngageTracker(val logger: EngageLogger) {
    val listeners: MutableMap<EngageEvents, MutableList<Pair<Boolean, Any>>> = mutableMapOf()

    private val scope = MainScope()

    /** Fires [event] to its listeners and returns one result per listener. */
    suspend fun emitEvent(event: EngageEvents, data: Map<String, Any?>?): List<Any?> =
        EmitEventCoroutine(this, event, data).invoke()

    /**
     * Fires [eventName] on the main thread without waiting for the listeners: at once when called
     * there, else posted.
     */
    fun track(eventName: EngageEvents, eventData: Map<String, Any?>) {
        scope.launch(Dispatchers.Main.immediate) { emitEvent(eventName, eventData) }
    }

    /** Drops every listener of [event]. */
    fun remove(event: EngageEvents) {
        listeners.remove(event)
    }
}
