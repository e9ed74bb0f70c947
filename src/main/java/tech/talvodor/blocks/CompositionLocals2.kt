package tech.talvodor.blocks

import androidx.compose.runtime.compositionLocalOf
import tech.talvodor.engage.compose.EngageProviderData

object CompositionLocals2 {
    val LocalProviderData = compositionLocalOf<EngageProviderData> { EngageProviderData() }

    val LocalTheme = compositionLocalOf<ElementContent> { ElementContent() }

    /**
     * Defaults to null, so readers get no view model unless one is provided higher in the tree.
     */
    val LocalViewModel = compositionLocalOf<EngageViewModel?> { null }
}
