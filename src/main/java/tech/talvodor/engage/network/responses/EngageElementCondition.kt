/*
 * Base for the condition classes, each of which supplies a type string and a hide flag.
 */
package tech.talvodor.engage.network.responses

abstract class EngageElementCondition {
    abstract val type: String
    abstract val hide: Boolean?
}
