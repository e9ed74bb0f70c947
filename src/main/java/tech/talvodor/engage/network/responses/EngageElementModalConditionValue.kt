/*
 * Pair of flags, enabled and closable, held by a modal condition.
 */
package tech.talvodor.engage.network.responses

data class EngageElementModalConditionValue (
    val enabled: Boolean,
    val closable: Boolean
)
