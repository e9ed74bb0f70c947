/*
 * Pairs the sent flag with optional form errors, which default to null when omitted.
 */
package tech.talvodor.engage.network.responses

data class SentResponse(
    val sent: Boolean,
    val errors: FormError? = null
)
