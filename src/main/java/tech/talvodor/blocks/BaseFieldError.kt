/*
 * Validation error for one field; its key defaults to empty, and its message and email flag
 * default to null.
 */
package tech.talvodor.blocks

data class BaseFieldError(
    override val fieldKey: String = "",
    override val message: String? = null,
    override val emailExists: Boolean? = null
) : FieldValidationError()
