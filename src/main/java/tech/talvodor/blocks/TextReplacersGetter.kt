/*
 * Holds replacer state and form fields, so textReplacers can be computed with a no-argument call.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

class TextReplacersGetter(
    private val replacers: SnapshotStateMap<String, Any?>,
    private val formFields: List<FormField>?,
) {
    operator fun invoke(): Map<String, String> = textReplacers(replacers, formFields)
}
