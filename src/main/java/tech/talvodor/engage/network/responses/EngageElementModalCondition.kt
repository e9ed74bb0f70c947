/*
 * Modal condition holding enabled and closable settings, plus the shared type and a nullable hide
 * flag.
 */
package tech.talvodor.engage.network.responses

data class EngageElementModalCondition (
    val value: EngageElementModalConditionValue,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
