/*
 * These extensions register a typed listener on the Engage manager, one per event name. The once
 * flag passes straight to the manager. Each listener turns the untyped payload into its event
 * class by a Gson round trip: it serializes the payload to JSON, then parses that JSON as the
 * class. Each returns the same Engage so calls can chain.
 */
package tech.talvodor.blocks

import com.google.gson.Gson
import tech.talvodor.engage.ClickEvent
import tech.talvodor.engage.DestroyEvent
import tech.talvodor.engage.Engage
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.ErrorEvent
import tech.talvodor.engage.ReadyEvent
import tech.talvodor.engage.SeenEvent

// ============================================
// Builder Extensions for Engage
// ============================================

/**
 * Add event listener for builder pattern
 */
fun Engage.onReady(once: Boolean, callback: (ReadyEvent) -> Unit): Engage {
    // Payload keys must match the field names of ReadyEvent for the round trip to fill them.
    manager.addEventListener(EngageEvents.READY, once, { data ->
        val json = Gson().toJson(data)
        callback(Gson().fromJson(json, ReadyEvent::class.java))
    })
    // Returning this allows chaining, e.g. engage.onReady(true) {}.onError(false) {}.
    return this
}

fun Engage.onSeen(once: Boolean, callback: (SeenEvent) -> Unit): Engage {
    manager.addEventListener(EngageEvents.SEEN, once, { data ->
        val json = Gson().toJson(data)
        callback(Gson().fromJson(json, SeenEvent::class.java))
    })
    return this
}

fun Engage.onClick(once: Boolean, callback: (ClickEvent) -> Unit): Engage {
    manager.addEventListener(EngageEvents.CLICK, once, { data ->
        val json = Gson().toJson(data)
        callback(Gson().fromJson(json, ClickEvent::class.java))
    })
    return this
}

fun Engage.onDestroy(once: Boolean, callback: (DestroyEvent) -> Unit): Engage {
    manager.addEventListener(EngageEvents.DESTROY, once, { data ->
        val json = Gson().toJson(data)
        callback(Gson().fromJson(json, DestroyEvent::class.java))
    })
    return this
}

fun Engage.onError(once: Boolean, callback: (ErrorEvent) -> Unit): Engage {
    manager.addEventListener(EngageEvents.ERROR, once, { data ->
        val json = Gson().toJson(data)
        callback(Gson().fromJson(json, ErrorEvent::class.java))
    })
    return this
}
