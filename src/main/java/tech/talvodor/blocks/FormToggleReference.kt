/*
 * Wraps `updateFieldState` as a `(FormField, Boolean) -> Unit` function, passing it the errors,
 * change callback, and value and visibility maps fixed at construction.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class FormToggleReference(
    private val fields: List<FieldValidationError>?,
    private val onChange: (List<FieldValidationError>?) -> Unit,
    private val fieldValues: SnapshotStateMap<String, Any?>,
    private val fieldVisibility: SnapshotStateMap<String, Any?>,
) : (FormField, Boolean) -> Unit {
    override fun invoke(param: FormField, param2 : Boolean) = updateFieldState(fields, onChange, fieldValues, fieldVisibility, param, param2)
}
