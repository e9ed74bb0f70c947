/*
 * Element configuration; Gson fills stripePublicKey from the JSON key stripe_public_key and fills
 * locale by its own name.
 */
package tech.talvodor.engage.network.responses

import com.google.gson.annotations.SerializedName

data class EngageElementConfig (
    val locale: String?,
    @SerializedName("stripe_public_key")
    val stripePublicKey: String?
)
