/*
 * Holds the form's error and value maps, so validateField runs with just a field and its text.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TextFieldValidator(
    private val errors: SnapshotStateMap<String, Any?>,
    private val fieldValues: SnapshotStateMap<String, Any?>,
) {
    operator fun invoke(field: FormField, value: String) =
        validateField(fieldValues, errors, field, value)
}
