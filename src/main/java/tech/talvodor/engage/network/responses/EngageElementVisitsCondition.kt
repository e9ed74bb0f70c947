/*
 * A condition variant with an integer value, shaped the same as EngageElementViewsCondition.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementVisitsCondition(
    val value: Int,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
