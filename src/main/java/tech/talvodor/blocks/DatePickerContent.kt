package tech.talvodor.blocks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/**
 * Content of the date picker dialog, shown without the input mode toggle
 */
@OptIn(ExperimentalMaterial3Api::class)
fun datePickerContent(state: DatePickerState): @Composable ColumnScope.() -> Unit = {
    DatePicker(state = state, showModeToggle = false)
}
