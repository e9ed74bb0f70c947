/*
 * Wraps a single string value as one field option.
 */
package tech.talvodor.blocks

data class FieldOption(val value: String)
