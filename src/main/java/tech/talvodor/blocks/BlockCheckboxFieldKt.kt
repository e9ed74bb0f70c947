/*
 * Renders a checkbox form field from the current block item and the shared form data, both read
 * from composition locals. It derives the checked state and any validation error matching the
 * block's fieldKey, then draws a toggleable row with the checkbox content and a label, and the
 * error text below when one exists. A tap anywhere on the row goes to the form's onToggle, and the
 * row is disabled while the form is loading or after it has been sent.
 */
@file:JvmName("BlockCheckboxFieldKt")

package tech.talvodor.blocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockCheckboxField() {
	val context = LocalBlockContext.current
	// The cast throws if the context item is of any other type, so this composable is only usable
	// for checkbox items.
	val block = context.item as BlockCheckboxFieldItem
	val formViewProvider = LocalFormData.current
	val error = formViewProvider.errors?.firstOrNull { block.fieldKey == it.fieldKey }
	// A missing entry or a non-Boolean value means unchecked, and a null fieldKey is looked up
	// under "unknown".
	val checked = (formViewProvider.values[block.fieldKey ?: "unknown"] as? Boolean) ?: false

	Column(
		modifier = Modifier.styleToModifier(
			block.settings,
			block.styles,
			emptyList(),
			context.style,
			context.variables,
		).fillMaxWidth().padding(0.dp),
	) {
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.toggleable(
					value = checked,
					enabled = !formViewProvider.isLoading && !formViewProvider.isSent,
					role = Role.Checkbox,
					onValueChange = { formViewProvider.onToggle(block, it) },
				)
				.padding(horizontal = 0.dp, vertical = 8.dp),
			horizontalArrangement = Arrangement.spacedBy(4.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			// Turning off minimum touch-target enforcement keeps the checkbox from being padded
			// out inside the row, which already handles taps.
			CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
				CheckboxFieldLambda(formViewProvider, block, checked).content(currentComposer, 0)
			}
			// An empty or null fieldLabel falls back to fieldName, and to an empty string when
			// both are missing.
			Text(text = (block.fieldLabel?.ifEmpty { block.fieldName } ?: block.fieldName) ?: "")
		}

		if (error != null)
			TranslatedText(
				textKey = error.message ?: "",
				color = MaterialTheme.colorScheme.error,
				style = MaterialTheme.typography.bodySmall,
				modifier = Modifier
					.padding(top = 4.dp, bottom = 8.dp),
			)
	}
}
