/*
 * Holds the two integers, days and times, that make up the value of
 * EngageElementViewsPerDayCondition.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementViewsPerDayConditionValue(
    val days: Int,
    val times: Int
)
