/*
 * Wraps the state map and field list as a function that recomputes the text replacers on every
 * call.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class FormTextReplacersReference(
    private val stateMap: SnapshotStateMap<String, Any?>,
    private val replacerList: List<FormField>?,
) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> = textReplacers(stateMap, replacerList)
}
