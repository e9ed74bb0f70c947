/*
 * Element settings read from JSON, with an optional date format and an optional font list.
 */
package tech.talvodor.engage.network.responses

import com.google.gson.annotations.SerializedName
import tech.talvodor.blocks.CustomFont

data class EngageElementSettings(
    @SerializedName("date_format")
    val dateFormat: String? = null,
    val fonts: List<CustomFont>? = null
)
