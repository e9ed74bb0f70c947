package tech.talvodor.blocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

/**
 * Text, email, password, phone and multiline fields. The value lives in the form (keyed by the
 * field's key); the field is locked while the form is loading or once it is sent, and the first
 * error for its key shows under it.
 */
@Composable
fun BlockTextField() {
    val context = LocalBlockContext.current
    // Throws ClassCastException if the context item is not a form field.
    val block = context.item as FormField
    val form = LocalFormData.current
    val error = form.errors?.firstOrNull { it.fieldKey == block.fieldKey }
    // A missing value shows as empty text.
    val value = form.values[block.fieldKey ?: "unknown"]?.toString() ?: ""
    val isPassword = block is BlockPasswordFieldItem
    val isPhone = block is BlockPhoneFieldItem
    val isMultiline = block is BlockMultilineFieldItem
    val passwordVisible = remember { mutableStateOf(false) }

    // A value the field already holds when it first shows is checked once, so a prefilled
    // required field counts as filled.
    LaunchedEffect(block) {
        NonEmptyTextEffect(value, form, block).invoke()
    }

    Column(
        modifier = Modifier.styleToModifier(block.settings, block.styles, emptyList(), context.style, context.variables)
            .fillMaxWidth()
    ) {
        OutlinedTextField(
            value = value,
            onValueChange = { form.onTextChange(block, it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !form.isLoading && !form.isSent,
            label = { BlockSelectFieldLabel(block) },
            placeholder = { BlockSelectFieldPlaceholder(block) },
            trailingIcon = if (isPassword) {
                {
                    IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                        PasswordVisibilityIcon(passwordVisible).invoke(currentComposer, 0)
                    }
                }
            } else null,
            isError = error != null,
            visualTransformation = when {
                isPassword && !passwordVisible.value -> PasswordVisualTransformation()
                isPhone -> remember { PhoneNumberVisualTransformation() }
                else -> VisualTransformation.None
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = when (block) {
                    is BlockPasswordFieldItem -> KeyboardType.Password
                    is BlockPhoneFieldItem -> KeyboardType.Phone
                    is BlockEmailFieldItem -> KeyboardType.Email
                    else -> KeyboardType.Text
                }
            ),
            singleLine = !isMultiline,
            minLines = if (isMultiline) 3 else 1,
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
}

/**
 * The password field's trailing icon, drawn by PasswordVisibilityIcon (Java can't call Icon by
 * its compiled name).
 */
@Composable
internal fun PasswordIcon(imageVector: ImageVector) {
    Icon(imageVector = imageVector, contentDescription = null)
}
