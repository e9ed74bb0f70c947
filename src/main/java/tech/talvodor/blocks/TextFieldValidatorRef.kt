/*
 * Holds star-typed value and error maps. When called with a field and key, it casts both maps to
 * String-keyed maps and passes them to validateField.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Wrapper for validator reference capture
 */
class TextFieldValidatorRef(
    private val errors: SnapshotStateMap<*, *>,
    private val values: SnapshotStateMap<*, *>
) : Function2<FormField, String, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(field: FormField, key: String) {
        validateField(
            values as SnapshotStateMap<String, Any?>,
            errors as SnapshotStateMap<String, Any?>,
            field,
            key
        )
    }
}
