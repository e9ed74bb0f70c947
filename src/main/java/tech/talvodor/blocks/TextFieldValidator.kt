package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TextFieldValidator(
    private val errors: SnapshotStateMap<String, FieldValidationError>,
    private val fieldValues: SnapshotStateMap<String, String>,
) {
    /**
     * Lets callers validate a field with a plain call, passing in the shared error and value maps.
     */
    operator fun invoke(field: BlockFieldItem, value: String) =
        validateTextField(errors, fieldValues, field, value)
}
