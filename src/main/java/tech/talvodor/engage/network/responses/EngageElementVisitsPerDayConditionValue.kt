/*
 * Immutable pair of integer counts, days and times; data class equality compares both.
 */
package tech.talvodor.engage.network.responses

data class EngageElementVisitsPerDayConditionValue(
    val days: Int,
    val times: Int
)
