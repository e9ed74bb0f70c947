package tech.talvodor.blocks

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Text of one option in a select field's menu: the option's title (its value is what the form
 * receives).
 */
@Composable
fun FieldOptionContent(option: FormFieldOption) {
    Text(text = option.title)
}
