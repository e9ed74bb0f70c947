package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Forwards each toggle to updateFieldState, passing onToggle as its onValidate. Both maps are
 * passed by reference, so updates land in the shared form state.
 */
internal class ToggleHandler(
    private val fieldItems: List<FieldValidationError>?,
    private val onToggle: (List<FieldValidationError>?) -> Unit,
    private val fieldValues: SnapshotStateMap<String, Any?>,
    private val validationErrors: SnapshotStateMap<String, Any?>,
) : (FormField, Boolean) -> Unit {
    override fun invoke(field: FormField, value: Boolean) {
        updateFieldState(
            formErrors = fieldItems,
            setErrors = onToggle,
            environment = fieldValues,
            validity = validationErrors,
            field = field,
            value = value,
        )
    }
}
