package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Forwards each toggle to updateFieldState, passing setFormErrors as its setErrors. Both maps are
 * passed by reference, so updates land in the shared form state.
 */
internal class ToggleHandler(
    private val formErrors: List<FieldValidationError>?,
    private val setFormErrors: (List<FieldValidationError>?) -> Unit,
    private val fieldValues: SnapshotStateMap<String, Any?>,
    private val validity: SnapshotStateMap<String, Any?>,
) : (FormField, Boolean) -> Unit {
    override fun invoke(field: FormField, value: Boolean) {
        updateFieldState(
            formErrors = formErrors,
            setErrors = setFormErrors,
            environment = fieldValues,
            validity = validity,
            field = field,
            value = value,
        )
    }
}
