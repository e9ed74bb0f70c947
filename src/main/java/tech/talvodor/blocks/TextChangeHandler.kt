/*
 * Handles an edit to a form text field as a function value: it clears any shown errors, stores the
 * new text under the field's key, then revalidates that field.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TextChangeHandler(
    private val formErrors: List<FieldValidationError>?,
    private val setFormErrors: (List<FieldValidationError>?) -> Unit,
    private val values: SnapshotStateMap<String, Any?>,
    private val validity: SnapshotStateMap<String, Any?>
) : (FormField, String) -> Unit {
    override fun invoke(field: FormField, newValue: String) {
        // Clears the shown errors on every edit while there are any.
        if (formErrors != null) setFormErrors(null)
        // Fields without a key all share the "unknown" entry.
        values[field.fieldKey ?: "unknown"] = newValue
        validateField(
            values,
            validity,
            field,
            newValue
        )
    }
}
