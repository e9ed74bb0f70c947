package tech.talvodor.blocks

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

object CompositionLocals {
    private fun defaultPalette(): BlockEnvironment {
        return BlockEnvironment()
    }

    private fun defaultStyleSheet(): FormProviderData {
        return FormProviderData()
    }

    /**
     * This default has no item, so BlockEmptySpace's cast throws when no context is provided.
     */
    private fun defaultBlockContext(): BlockButtonContext {
        return BlockButtonContext(
            item = null,
            modifier = Modifier,
            style = null,
            variables = null,
            customRenderers = emptyMap(),
            onClick = null,
            onEvent = null,
            onDestroy = null
        )
    }

    /**
     * These defaults apply only where no provider supplies a value.
     */
    @JvmField
    val LocalBlockStyles = compositionLocalOf { defaultPalette() }
    @JvmField
    val LocalComponentStyles = compositionLocalOf { defaultStyleSheet() }
    @JvmField
    val LocalBlockContext = compositionLocalOf { defaultBlockContext() }
}
