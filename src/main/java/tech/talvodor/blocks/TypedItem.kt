/*
 * Abstract item that carries only a non-null type string.
 */
package tech.talvodor.blocks

abstract class TypedItem {
    abstract val type: String
}
