/*
 * A condition variant whose value is an EngageElementVisitsPerDayConditionValue object rather than
 * a single number.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementVisitsPerDayCondition(
    val value: EngageElementVisitsPerDayConditionValue,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
