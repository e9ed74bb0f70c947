/*
 * Supplies composition locals for the block environment, the form data and the current block
 * context; each falls back to a fresh default when no provider sets it.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

object CompositionLocals {
    private fun defaultBlockEnvironment(): BlockEnvironment {
        return BlockEnvironment()
    }

    private fun defaultFormData(): FormProviderData {
        return FormProviderData()
    }

    /**
     * The default context has no item, so blocks that cast ctx.item fail unless a provider
     * supplies a real context.
     */
    private fun defaultBlockContext(): BlockContext {
        return BlockContext(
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

    @JvmField
    val LocalBlockEnvironment = compositionLocalOf { defaultBlockEnvironment() }
    @JvmField
    val LocalFormData = compositionLocalOf { defaultFormData() }
    @JvmField
    val LocalBlockContext = compositionLocalOf { defaultBlockContext() }
}
