package tech.talvodor.blocks

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of a form field: its fieldLabel (fieldName when the label is empty), followed by the
 * translated "(Optional)" when the field is not required.
 */
@Composable
fun BlockSelectFieldLabel(field: FormField) {
    Row {
        Text(text = field.fieldLabel?.ifEmpty { field.fieldName } ?: field.fieldName ?: "")
        if (field.fieldRequired != true) {
            Text(text = " ")
            TranslatedText(textKey = "form_optional", color = LocalContentColor.current)
        }
    }
}

/**
 * Placeholder of a form field: its fieldPlaceholder; a select or radio field without options
 * shows the translated "No options" instead.
 */
@Composable
fun BlockSelectFieldPlaceholder(field: FormField) {
    if (field is SelectFormField && field.fieldOptions.isEmpty()) {
        TranslatedText(textKey = "form_no_options", color = LocalContentColor.current)
    } else {
        Text(text = field.fieldPlaceholder ?: "")
    }
}
