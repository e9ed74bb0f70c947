package tech.talvodor.blocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

/**
 * Date field: a read-only field that opens a date picker dialog when it gets focus. The picker
 * only offers dates between the item's minDate and maxDate; the confirmed date is written in the
 * form's date format.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockDateField() {
    val context = LocalBlockContext.current
    // Throws ClassCastException if the context item is not a date field.
    val block = context.item as BlockDateFieldItem
    val form = LocalFormData.current
    val focusManager = LocalFocusManager.current
    val error = form.errors?.firstOrNull { it.fieldKey == block.fieldKey }
    val value = form.values[block.fieldKey ?: "unknown"]?.toString() ?: ""
    val enabled = !form.isLoading && !form.isSent
    val dialogVisible = remember { mutableStateOf(false) }
    val datePickerState = rememberDatePickerState(
        selectableDates = remember(block) {
            DateRangeSelectableDates(parseDateMillis(block.minDate), parseDateMillis(block.maxDate))
        }
    )

    Column(
        modifier = Modifier.styleToModifier(block.settings, block.styles, emptyList(), context.style, context.variables)
            .fillMaxWidth()
    ) {
        OutlinedTextField(
            value = value,
            // Read-only: the value only changes through the dialog's confirm button.
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { if (it.isFocused) dialogVisible.value = true },
            enabled = enabled,
            readOnly = true,
            label = { BlockSelectFieldLabel(block) },
            placeholder = { BlockSelectFieldPlaceholder(block) },
            isError = error != null,
        )

        if (error != null)
            TranslatedText(
                textKey = error.message ?: "",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 8.dp),
            )
    }

    if (dialogVisible.value) {
        DatePickerDialog(
            // Closing the dialog from outside drops focus too, so the next tap opens it again.
            onDismissRequest = {
                dialogVisible.value = false
                focusManager.clearFocus()
            },
            confirmButton = {
                DateFieldConfirmButton(datePickerState, form, block, focusManager, dialogVisible).render()
            },
            dismissButton = {
                DateFieldDismissButton(focusManager, dialogVisible).render()
            },
            content = datePickerContent(datePickerState),
        )
    }
}

/**
 * A bound given as an ISO date ("2024-05-31", a time part after it is ignored), as the picker's
 * UTC midnight in milliseconds; an empty or unreadable bound gives null (no bound).
 */
internal fun parseDateMillis(date: String?): Long? {
    if (date.isNullOrEmpty() || date.length < 10) return null
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
        isLenient = false
    }
    return try {
        format.parse(date.substring(0, 10))?.time
    } catch (e: Exception) {
        null
    }
}
