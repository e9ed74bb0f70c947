/*
 * Holds what EngageProvider shares with its descendants. Every field has a default, so a
 * no-argument instance has null engage and scope, an empty targets map and a sendEvent that does
 * nothing.
 */
package tech.talvodor.engage.compose

import android.graphics.Typeface
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import tech.talvodor.engage.Engage
import tech.talvodor.engage.network.responses.EngageElement

internal data class EngageProviderData(
    val engage: Engage? = null,
    val targets: SnapshotStateMap<String, List<EngageElement>> = SnapshotStateMap(),
    val scope: CoroutineScope? = null,
    val config: Map<String, Any>? = null,
    val variables: Map<String, Any>? = null,
    val texts: Map<String, String>? = null,
    val fonts: Map<String, Typeface>? = null,
    val sendEvent: (event: Map<String, *>) -> Unit = {}
)
