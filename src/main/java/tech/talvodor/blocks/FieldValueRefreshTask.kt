/*
 * Rewrites each stored value in place through variable replacement against the current field
 * values. A null value becomes the text "null" through toString, and an empty map returns at once.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

suspend fun FieldValueRefreshTask(
	htmlValues: SnapshotStateMap<String, Any?>,
	blockEnvironment: BlockEnvironment,
	fieldValues: List<FormField>?
) {
	if (htmlValues.isEmpty()) return

	// Re-resolve every stored value against the current field values
	htmlValues.keys.toList().forEach { key ->
		htmlValues[key] = RenderUtils.replaceVariables(htmlValues[key].toString(), null, textReplacers(htmlValues, fieldValues), blockEnvironment)
	}
}
