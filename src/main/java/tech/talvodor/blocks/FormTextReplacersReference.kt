package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Each call rebuilds the field-value map from the current state map.
 */
private class FormTextReplacersReference(
    private val stateMap: SnapshotStateMap<String, String?>,
    private val replacerList: List<TextReplacer>,
) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> = toFieldValueMap(stateMap, replacerList)
}
