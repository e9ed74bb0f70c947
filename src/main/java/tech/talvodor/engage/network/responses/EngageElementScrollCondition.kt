/*
 * Scroll condition with an integer value; its hide flag is declared non-null.
 */
package tech.talvodor.engage.network.responses

data class EngageElementScrollCondition (
    val value: Int,
    override val type: String,
    override val hide: Boolean
) : EngageElementCondition()
