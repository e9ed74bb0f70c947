package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * A function object, so the map can go wherever a (List<Any?>) -> List<Any?> is expected.
 */
private class ValidationErrorsReference(
    private val map: SnapshotStateMap<String, String?>,
) : (List<Any?>) -> List<Any?> {
    override fun invoke(fields: List<Any?>): List<Any?> = collectErrors(map, fields)
}
