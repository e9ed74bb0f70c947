/*
 * A catch-all condition variant whose value may be of any type, or null.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementUnknownCondition(
    val value: Any?,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
