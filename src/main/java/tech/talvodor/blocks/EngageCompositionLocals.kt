/*
 * Holds composition locals for provider data, element data and the view model; the first two
 * default to fresh empty instances, the view model to null.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.compositionLocalOf
import tech.talvodor.engage.compose.EngageProviderData

internal object EngageCompositionLocals {
    val LocalProviderData = compositionLocalOf<EngageProviderData> { EngageProviderData() }

    @JvmField
    val LocalElementData = compositionLocalOf<ElementProviderData> { ElementProviderData() }

    @JvmField
    val LocalViewModel = compositionLocalOf<EngageViewModel?> { null }
}
