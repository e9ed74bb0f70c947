/*
 * Response model pairing one engage element with its configuration.
 */
package tech.talvodor.engage.network.responses

internal data class ElementResponse(
    val element: EngageElement,
    val config: EngageElementConfig,
)
