/*
 * Response model holding a list of engage elements, defaulting to an empty list.
 */
package tech.talvodor.engage.network.responses

internal data class AutoCreateResponse(
    val elements: List<EngageElement>  = emptyList(),
)
