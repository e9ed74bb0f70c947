/*
 * Adds one dropdown item per option of a select field. Clicking an item closes the menu, shows the
 * option's title in the shared label state and passes the option's value to the form through
 * onTextChange.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class DropdownMenuContent(
    private val model: BlockSelectFieldItem,
    private val selection: FormProviderData,
    private val expanded: MutableState<Boolean>,
    private val selectedLabel: MutableState<String>,
) {
    @Composable
    fun renderMenu(scope: ColumnScope) {
        model.fieldOptions.forEach { option ->
            val clickAction = remember(selection, model, option) {
                {
                    selectOption(option, selection, model, expanded, selectedLabel)
                }
            }
            DropdownMenuItem(
                text = { FieldOptionContent(option) },
                onClick = clickAction,
            )
        }
    }

    private companion object {
        fun selectOption(
            option: FormFieldOption,
            selection: FormProviderData,
            model: BlockSelectFieldItem,
            expanded: MutableState<Boolean>,
            selectedLabel: MutableState<String>,
        ) {
            expanded.value = false
            // The title is shown but the value is stored, so an option titled Red with value r
            // displays Red and records r.
            selectedLabel.value = option.title
            selection.onTextChange(model, option.value)
        }
    }
}
