/*
 * Abstract per-field validation error: a required fieldKey, with a nullable message and
 * emailExists.
 */
package tech.talvodor.blocks

abstract class FieldValidationError {
    abstract val emailExists: Boolean?

    abstract val fieldKey: String

    abstract val message: String?
}
