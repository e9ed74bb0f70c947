package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TextChangeHandler(
    private val keys: List<Any>?,
    private val onChange: (String?) -> Unit,
    private val values: SnapshotStateMap<String, String?>,
    private val touched: SnapshotStateMap<String, Boolean?>
) : (FormField, String) -> Unit {
    override fun invoke(field: FormField, newValue: String) {
        // Runs on every edit whenever keys is non-null.
        if (keys != null) onChange(null)
        // Fields without a fieldKey share the same entry and overwrite each other.
        values[field.fieldKey ?: "unknown"] = newValue
        validateField(
            values,
            touched,
            field,
            newValue
        )
    }
}
