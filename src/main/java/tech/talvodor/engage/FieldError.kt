/*
 * Carries one form field's validation failure; every property has a default value.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.FieldValidationError

data class FieldError(
    override val fieldKey: String = "",
    override val message: String? = null,
    override val emailExists: Boolean? = false
) : FieldValidationError()
