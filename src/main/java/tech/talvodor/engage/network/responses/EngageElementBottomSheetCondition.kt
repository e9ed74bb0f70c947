/*
 * Bottom-sheet condition holding enabled and closable settings, plus the shared type and a
 * nullable hide flag.
 */
package tech.talvodor.engage.network.responses

data class EngageElementBottomSheetCondition (
    val value: EngageElementBottomSheetConditionValue,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
