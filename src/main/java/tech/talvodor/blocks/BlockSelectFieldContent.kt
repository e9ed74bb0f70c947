/*
 * Draws a select form field as a read-only outlined text field that anchors an exposed dropdown
 * menu, whose items come from DropdownMenuContent. The caller owns selectedValue and
 * expandedState: the text shows selectedValue, the menu is open while expandedState is true, and
 * choosing an item updates both and passes the option's value to fieldState. renderField needs the
 * scope of an ExposedDropdownMenuBox, so it must run inside one.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
class BlockSelectFieldContent(
    private val fieldState: FormProviderData,
    private val model: BlockSelectFieldItem,
    private val options: BlockContext,
    private val errorState: FieldValidationError?,
    private val selectedValue: MutableState<String>,
    private val expandedState: MutableState<Boolean>,
) {
    @Composable
    fun renderField(scope: ExposedDropdownMenuBoxScope) {
        val currentValue = selectedValue.value
        // Editing is disabled while the form is loading or after it has been sent.
        val fieldEnabled = !fieldState.isLoading && !fieldState.isSent
        OutlinedTextField(
            value = currentValue,
            onValueChange = remember { { ignoreChange(it) } },
            modifier = with(scope) {
                Modifier
                    .styleToModifier(model.settings, model.styles, emptyList(), options.style, options.variables)
                    .menuAnchor()
                    .fillMaxWidth()
            },
            enabled = fieldEnabled,
            readOnly = true,
            label = { BlockSelectFieldLabel(model) },
            placeholder = { BlockSelectFieldPlaceholder(model) },
            isError = errorState != null,
        )
        scope.ExposedDropdownMenu(
            expanded = expandedState.value,
            onDismissRequest = remember { { noop() } },
            content = {
                DropdownMenuContent(
                    model = model,
                    selection = fieldState,
                    expanded = expandedState,
                    selectedLabel = selectedValue,
                ).renderMenu(this)
            },
        )
    }

    private companion object {
        fun noop() = Unit
        fun ignoreChange(@Suppress("UNUSED_PARAMETER") value: String) = Unit
    }
}
