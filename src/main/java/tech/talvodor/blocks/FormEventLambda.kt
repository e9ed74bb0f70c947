package tech.talvodor.blocks

import com.google.gson.Gson
import tech.talvodor.engage.FieldError
import tech.talvodor.engage.FormEvent

/**
 * A FORM_SUBMIT listener as the controller keeps it: the raw event data in, the field errors it
 * finds out (null or empty lets the submit go on).
 */
typealias FormEventLambda = suspend (Map<*, *>) -> List<FieldError>?

/**
 * Converts the raw event data to a [FormEvent] and passes it to the suspending callback
 */
fun formEventLambda(callback: suspend (FormEvent) -> List<FieldError>?): FormEventLambda = { data ->
    val json = Gson().toJson(data)
    val event = Gson().fromJson(json, FormEvent::class.java)
    callback(event)
}
