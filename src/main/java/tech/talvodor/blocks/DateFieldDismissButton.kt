package tech.talvodor.blocks

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Dismiss button of the date picker dialog: hides the dialog and drops
 * keyboard focus without changing the field's value.
 */
internal class DateFieldDismissButton(
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val dialogVisible: MutableState<Boolean>,
) {
    companion object {
        private fun clearFocusAndHide(
            focusManager: androidx.compose.ui.focus.FocusManager,
            dialogVisible: MutableState<Boolean>,
        ) {
            // These are the confirm button's closing steps without the value update, so the
            // picker's selection is dropped.
            dialogVisible.value = false
            focusManager.clearFocus()
        }
    }

    @Composable
    fun render() {
        TextButton(
            onClick = { clearFocusAndHide(focusManager, dialogVisible) },
            content = ButtonContent.dismissContent,
        )
    }
}
