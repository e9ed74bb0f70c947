package tech.talvodor.blocks

import com.google.gson.Gson
import tech.talvodor.engage.FormEvent

/**
 * Converts the raw event data to a [FormEvent] and passes it to the suspending callback
 */
fun formEventLambda(callback: suspend (FormEvent) -> Boolean?): suspend (Map<*, *>) -> Boolean? = { data ->
    val json = Gson().toJson(data)
    val event = Gson().fromJson(json, FormEvent::class.java)
    callback(event)
}
