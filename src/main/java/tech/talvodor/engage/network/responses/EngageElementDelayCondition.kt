/*
 * Delay condition with an integer value; here hide is declared non-null.
 */
package tech.talvodor.engage.network.responses

data class EngageElementDelayCondition (
    val value: Int,
    override val type: String,
    override val hide: Boolean
) : EngageElementCondition()
