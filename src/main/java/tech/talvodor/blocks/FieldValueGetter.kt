/*
 * Returns a field's stored value as text, keyed by fieldKey or "unknown".
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class FieldValueGetter(
    private val values: SnapshotStateMap<String, Any?>,
) : (FormField) -> String {
    override fun invoke(field: FormField): String {
        val key = field.fieldKey ?: "unknown"
        val value = values[key]

        // A missing entry becomes the string "null".
        return value.toString()
    }
}
