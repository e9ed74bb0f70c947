package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Wrapper for validator reference capture
 */
class TextFieldValidatorRef(
    private val errors: SnapshotStateMap<*, *>,
    private val values: SnapshotStateMap<*, *>
) : Function2<FormField, String, Unit> {
    /**
     * Erasure leaves these casts unchecked, so a non-String key or value only fails when
     * validateField reads it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(field: FormField, key: String) {
        validateField(
            errors as SnapshotStateMap<String, String>,
            values as SnapshotStateMap<String, String>,
            field,
            key
        )
    }
}
