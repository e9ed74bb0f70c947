package tech.talvodor.blocks

import androidx.compose.runtime.Composable

/**
 * A hidden field draws nothing: FormProvider holds its value from the item's fieldValue (with
 * variables resolved) and submits it with the other fields.
 */
@Composable
fun HiddenField() {
}
