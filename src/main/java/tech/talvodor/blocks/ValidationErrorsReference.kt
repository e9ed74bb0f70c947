package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * A function object, so the map can go wherever a (List<FormField>) -> List<FieldValidationError> is
 * expected.
 */
private class ValidationErrorsReference(
    private val map: SnapshotStateMap<String, Any?>,
) : (List<FormField>) -> List<FieldValidationError> {
    override fun invoke(fields: List<FormField>): List<FieldValidationError> = collectErrors(map, fields)
}
