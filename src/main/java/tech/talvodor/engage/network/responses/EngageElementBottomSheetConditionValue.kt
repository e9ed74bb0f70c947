/*
 * Pair of flags, enabled and closable, held by a bottom-sheet condition.
 */
package tech.talvodor.engage.network.responses

data class EngageElementBottomSheetConditionValue (
    val enabled: Boolean,
    val closable: Boolean
)
