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
            blockStyle = null,
            styleMap = null,
            loaders = emptyMap(),
            buttonEnv = null,
            cardEnv = null,
            descriptionEnv = null
        )
    }

    /**
     * These defaults apply only where no provider supplies a value.
     */
    val LocalBlockStyles = compositionLocalOf { defaultPalette() }
    val LocalComponentStyles = compositionLocalOf { defaultStyleSheet() }
    val LocalBlockContext = compositionLocalOf { defaultBlockContext() }
}
