/*
 * A condition variant whose value is a single non-null integer.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementViewsCondition(
    val value: Int,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
