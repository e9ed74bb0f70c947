/*
 * Confirm button for the date picker dialog. On click it formats the selected date with the form's
 * date pattern and passes the text to the form's change callback for the target field. It then
 * hides the dialog and clears focus. When nothing is selected, the field keeps its value but the
 * dialog still closes.
 */
package tech.talvodor.blocks

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal class DateFieldConfirmButton(
    private val datePickerState: androidx.compose.material3.DatePickerState,
    private val fieldConfig: FormProviderData,
    private val dateTarget: BlockDateFieldItem,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val dialogVisible: MutableState<Boolean>,
) {
    companion object {
        private fun onConfirm(
            datePickerState: androidx.compose.material3.DatePickerState,
            fieldConfig: FormProviderData,
            dateTarget: BlockDateFieldItem,
            focusManager: androidx.compose.ui.focus.FocusManager,
            dialogVisible: MutableState<Boolean>,
        ) {
            // This is null until the user picks a day in the picker.
            val millis = datePickerState.selectedDateMillis
            if (millis != null) {
                // A form without its own date_format gets "dd/MM/yyyy".
                val output = fieldConfig.dateFormat ?: "dd/MM/yyyy"
                val formatted = RenderUtils.formatTimestamp(millis, output)
                fieldConfig.onTextChange(dateTarget, formatted)
            }
            dialogVisible.value = false
            // Focus is cleared after hiding, so the date field does not stay focused once the
            // dialog is gone.
            focusManager.clearFocus()
        }
    }

    @Composable
    fun render() {
        TextButton(
            onClick = {
                onConfirm(datePickerState, fieldConfig, dateTarget, focusManager, dialogVisible)
            },
            content = ButtonContent.confirmContent,
        )
    }
}
