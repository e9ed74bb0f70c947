/*
 * Turns the shared validation-error map into a function that uses collectErrors to gather the
 * errors for a given list of fields.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ValidationErrorsGetter(
    private val validationErrors: SnapshotStateMap<String, Any?>,
) : (List<FormField>) -> List<FieldValidationError> {
    override fun invoke(fields: List<FormField>): List<FieldValidationError> {
        return collectErrors(validationErrors, fields)
    }
}
