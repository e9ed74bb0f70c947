/*
 * Extension functions on Engage that attach typed callbacks to manager, one per EngageEvents kind,
 * and return the same Engage so registrations can be chained. Each registered handler receives a
 * raw Map, converts it with Gson into the matching event data class, and passes that object to the
 * caller's callback. The once flag is forwarded unchanged to manager.register. Form submit goes
 * through suspendCallback and hands back the callback's FieldError list. External link click hands
 * back a ClickResult. off removes an event through manager.tracker instead of registering
 * anything.
 */
package tech.talvodor.engage

import com.google.gson.Gson
import tech.talvodor.e.ClickResult

fun Engage.off(event: EngageEvents): Engage {
    manager.tracker.remove(event)
    return this
}

fun Engage.onReady(once: Boolean = false, callback: (ReadyEvent) -> Unit): Engage {
    this.manager.register(
        EngageEvents.READY,
        once,
        { data ->
            onReadyLambda(callback, data)
        }
    )
    return this
}

fun Engage.onSeen(once: Boolean = false, callback: (SeenEvent) -> Unit): Engage {
    manager.register(
        EngageEvents.SEEN,
        once,
        { data ->
            onSeenLambda(callback, data)
        }
    )
    return this
}

fun Engage.onClick(once: Boolean = false, callback: (ClickEvent) -> Unit): Engage {
    manager.register(
        EngageEvents.CLICK,
        once,
        { data ->
            onClickLambda(callback, data)
        }
    )
    return this
}

/**
 * preventDefaultClick is captured when the handler is registered, so every click this registration
 * handles reports the same value whatever the callback does.
 */
fun Engage.onExternalLinkClick(once: Boolean = false, preventDefaultClick: Boolean = false, callback: (ExternalLinkClickEvent) -> Unit): Engage {
    manager.register(
        EngageEvents.EXTERNAL_LINK_CLICK,
        once,
        { data ->
            onExternalLinkClickLambda(callback, preventDefaultClick, data)
        }
    )
    return this
}

/**
 * The FieldError list returned by the suspend callback becomes the handler's result, so an empty
 * list reports no field errors.
 */
fun Engage.onFormSubmit(once: Boolean = false, callback: suspend (FormEvent) -> List<FieldError>): Engage {
    // The conversion is inlined here rather than in a helper because the suspending callback must
    // be called from inside the suspend lambda.
    manager.register(EngageEvents.FORM_SUBMIT, once, suspendCallback = { data ->
        val gson = Gson()
        val json = gson.toJson(data)
        val event: FormEvent = gson.fromJson(json, FormEvent::class.java)

        return@register callback(event)
    })

    return this
}

fun Engage.onDestroy(once: Boolean = false, callback: (DestroyEvent) -> Unit): Engage {
    manager.register(
        EngageEvents.DESTROY,
        once,
        { data ->
            onDestroyLambda(callback, data)
        }
    )
    return this
}

fun Engage.onError(once: Boolean = false, callback: (ErrorEvent) -> Unit): Engage {
    manager.register(
        EngageEvents.ERROR,
        once,
        { data ->
            onErrorLambda(callback, data)
        }
    )
    return this
}


// Private lambda functions

private fun onReadyLambda(callback: (ReadyEvent) -> Unit, data: Map<String, Any?>) {
    // The map is written to JSON and read back so Gson can fill ReadyEvent fields by key name; a
    // missing key leaves that field at Gson's default.
    val gson = Gson()
    val json = gson.toJson(data)
    val event: ReadyEvent = gson.fromJson(json, ReadyEvent::class.java)

    callback(event)
}

private fun onSeenLambda(callback: (SeenEvent) -> Unit, data: Map<String, Any?>) {
    val gson = Gson()
    val json = gson.toJson(data)
    val event: SeenEvent = gson.fromJson(json, SeenEvent::class.java)

    callback(event)
}

private fun onClickLambda(callback: (ClickEvent) -> Unit, data: Map<String, Any?>) {
    val gson = Gson()
    val json = gson.toJson(data)
    val event: ClickEvent = gson.fromJson(json, ClickEvent::class.java)

    callback(event)
}

private fun onExternalLinkClickLambda(callback: (ExternalLinkClickEvent) -> Unit, preventDefaultClick: Boolean, data: Map<String, Any?>): Any {
    val gson = Gson()
    val json = gson.toJson(data)
    val event: ExternalLinkClickEvent = gson.fromJson(json, ExternalLinkClickEvent::class.java)

    callback(event)

    // The ClickResult is built only after the callback returns, so an exception in the callback
    // means no result is returned.
    return ClickResult(
        preventDefault = preventDefaultClick
    )
}

private fun onDestroyLambda(callback: (DestroyEvent) -> Unit, data: Map<String, Any?>) {
    val gson = Gson()
    val json = gson.toJson(data)
    val event: DestroyEvent = gson.fromJson(json, DestroyEvent::class.java)

    callback(event)
}

private fun onErrorLambda(callback: (ErrorEvent) -> Unit, data: Map<String, Any?>) {
    val gson = Gson()
    val json = gson.toJson(data)
    val event: ErrorEvent = gson.fromJson(json, ErrorEvent::class.java)

    callback(event)
}
