/*
 * Renders a single-choice form field from the current block item. It reads the field's stored
 * value from the shared form data and draws one tappable row per option, each with a radio button
 * and label. Under the options it shows a translated error when the form data holds one for this
 * field's key. A tap sends the option's value through formData.onTextChange; the marked option is
 * always recomputed from formData.values, so the choice only shows once that value is updated.
 * Every row is disabled while the form is loading or has already been sent.
 */
package tech.talvodor.blocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@Composable
fun BlockRadioField() {
    val blockContext = LocalBlockContext.current
    // Throws ClassCastException if the block item is not a BlockRadioFieldItem.
    val content = blockContext.item as BlockRadioFieldItem
    val formData = LocalFormData.current
    // Only the first error whose key matches is shown, and a null errors list means no error is
    // displayed.
    val fieldError = formData.errors?.firstOrNull { it.fieldKey == content.fieldKey }
    val formFields = formData.values
    // A null fieldKey is looked up as "unknown", and a missing entry falls back to the empty
    // string.
    val selected = formFields[content.fieldKey ?: "unknown"] ?: ""

    // selectableGroup marks the column as one set of choices for accessibility services. The
    // block's own styles are applied before the width is forced to fill.
    Column(
        modifier = Modifier
            .styleToModifier(
                content.settings,
                content.styles,
                emptyList(),
                blockContext.style,
                blockContext.variables
            )
            .fillMaxWidth()
            .selectableGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content.fieldOptions.forEach { option ->
            val isSelected = selected == option.value

            // The whole row is the click target and is announced with the radio-button role, so
            // the label is tappable too.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = isSelected,
                        enabled = !formData.isLoading && !formData.isSent,
                        onClick = {
                            formData.onTextChange(content, option.value)
                        },
                        role = Role.RadioButton
                    )
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With onClick = null the button is display-only; the row's selectable handles the
                // tap, which avoids a second, competing click handler.
                RadioButton(
                    selected = selected == option.value,
                    onClick = null,
                    modifier = Modifier.padding(0.dp),
                    enabled = !formData.isLoading && !formData.isSent
                )
                Text(text = option.title)
            }
        }
        if (fieldError != null) {
            // A null message is passed as an empty key.
            TranslatedText(
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 8.dp),
                textKey = fieldError.message ?: "",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
