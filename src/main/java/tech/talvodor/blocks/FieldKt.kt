/*
 * Wraps a block's content and decides, from the form's sent state and the block's settings,
 * whether to show it. When display is off, nothing is emitted.
 */
@file:JvmName("FieldKt")

package tech.talvodor.blocks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@Composable
fun Field(block: ElementBase, content: @Composable () -> Unit) {
    val componentContext = LocalFormData.current
    
    val isInput: Boolean = remember(block) {
        // Any type containing "-field" as a substring counts, as does a button whose action is
        // "submit".
        block.type.contains("-field") || (block is BlockButtonItem && block.action == "submit")
    }
    
    val isSent: Boolean = componentContext.isSent
    
    // Input blocks are hidden after submission unless their settings say otherwise.
    val displayField: Boolean = remember(block, isSent) {
        if (!isSent) {
            // Before sending, a missing setting or missing settings object means the block shows.
            block.settings?.displayBeforeSubmit ?: true
        } else {
            block.settings?.displayAfterSubmit ?: !isInput
        }
    }
    
    if (!displayField) {
        return
    }
    
    content()
}
