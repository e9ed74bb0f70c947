/*
 * A condition variant whose value is an object that pairs a day count with a times count.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementViewsPerDayCondition(
    val value: EngageElementViewsPerDayConditionValue,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
