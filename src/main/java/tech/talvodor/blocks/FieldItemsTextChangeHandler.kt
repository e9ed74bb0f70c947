/*
 * Handles a text edit: it signals onValidate with null, stores the value under the field's key in
 * the shared map, then validates the field.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class FieldItemsTextChangeHandler(
    private val fieldItems: List<FormField>?,
    private val onValidate: (FormField?) -> Unit,
    private val fieldValues: SnapshotStateMap<String, Any?>,
    private val validationErrors: SnapshotStateMap<String, Any?>,
) : (FormField, String) -> Unit {
    override fun invoke(field: FormField, value: String) {
        // This runs whenever fieldItems is non-null, even if the list is empty.
        fieldItems?.let { onValidate(null) }

        // All keyless fields share the "unknown" entry.
        val key = field.fieldKey ?: "unknown"
        fieldValues[key] = value

        validateField(fieldValues, validationErrors, field, value)
    }
}
