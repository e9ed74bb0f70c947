package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TextReplacersGetter(
    private val replacers: SnapshotStateMap<String, String>,
    private val formFields: List<BlockFieldItem>,
) {
    /**
     * Reads the replacers at each call, so the result follows their latest state.
     */
    operator fun invoke(): Map<String, String> = getFormTextReplacers(replacers, formFields)
}
