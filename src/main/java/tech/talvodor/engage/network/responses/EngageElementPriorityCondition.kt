/*
 * Priority condition holding an integer value, plus the shared type and a nullable hide flag.
 */
package tech.talvodor.engage.network.responses

data class EngageElementPriorityCondition (
    val value: Int,
    override val type: String,
    override val hide: Boolean?
) : EngageElementCondition()
