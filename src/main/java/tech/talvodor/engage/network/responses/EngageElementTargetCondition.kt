/*
 * A condition variant whose value is one non-null string, and whose hide flag may be null.
 */
package tech.talvodor.engage.network.responses

internal data class EngageElementTargetCondition(
    val value: String,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
