/*
 * Wraps an optional EngageElement, absent by default.
 */
package tech.talvodor.blocks

import tech.talvodor.engage.network.responses.EngageElement

internal data class ElementProviderData(
    val element: EngageElement? = null,
)
