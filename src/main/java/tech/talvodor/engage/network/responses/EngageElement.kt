/*
 * Gson model of one engage element, mapping the _id and snake_case keys onto Kotlin property names
 * through SerializedName.
 */
package tech.talvodor.engage.network.responses

import com.google.gson.annotations.SerializedName
import tech.talvodor.blocks.BlockStyle
import tech.talvodor.blocks.ElementBase

/**
 * The nullable fields are the ones this model allows to be missing; createdAt and updatedAt stay
 * raw strings and are not parsed as dates.
 */
data class EngageElement(
    @SerializedName("_id")
    val id: String,
    val app: String,
    val content: List<ElementBase> = emptyList(),
    val conditions: List<EngageElementCondition>?,
    val enabled: Boolean,
    val name: String,
    val slug: String,
    @SerializedName("preview_url")
    val previewUrl: String?,
    val settings: EngageElementSettings?,
    val palette: BlockStyle?,
    @SerializedName("palette_styles")
    val paletteStyles: Map<String, Any>?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
)
