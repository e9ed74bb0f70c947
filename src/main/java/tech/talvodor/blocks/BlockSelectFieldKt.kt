/*
 * Renders a dropdown select field from the current block item and the shared form data. The chosen
 * option text and the menu's open flag are kept in remembered state that lasts only as long as
 * this composition. Both states are passed, with the form data, block, context and matching error,
 * to BlockSelectFieldContent, which draws inside the ExposedDropdownMenuBox scope. A validation
 * error whose fieldKey matches the block is shown below the box.
 */
@file:JvmName("BlockSelectFieldKt")

package tech.talvodor.blocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockSelectField() {
	val context = LocalBlockContext.current
	val block = context.item as BlockSelectFieldItem
	val formViewProvider = LocalFormData.current
	// Starts empty on each new composition and is not filled from the form values here.
	val option = remember { mutableStateOf("") }
	val expanded = remember { mutableStateOf(value = false) }
	val error = formViewProvider.errors?.firstOrNull { block.fieldKey == it.fieldKey }

	Column(
		modifier = Modifier.fillMaxWidth()
	) {
		ExposedDropdownMenuBox(
			expanded = expanded.value,
			onExpandedChange = { _ ->
				// The menu only toggles while the form is neither loading nor sent
				if (!formViewProvider.isLoading && !formViewProvider.isSent)
					expanded.value = !expanded.value
			},
			modifier = Modifier
				.fillMaxWidth(),
		) {
			BlockSelectFieldContent(
				fieldState = formViewProvider,
				model = block,
				options = context,
				errorState = error,
				selectedValue = option,
				expandedState = expanded
			).renderField(this)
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
