package tech.talvodor.blocks

/**
 * Form option with a title and a value, distinct from [FieldOption].
 */
data class FormFieldOption(
    val title: String,
    val value: String
)
