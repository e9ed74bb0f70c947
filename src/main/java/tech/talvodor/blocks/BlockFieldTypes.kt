package tech.talvodor.blocks

/**
 * The block types BlockDeserializer reads as form fields.
 */
object BlockFieldTypes {
    val types: List<String> = listOf(
        "text-field",
        "email-field",
        "phone-field",
        "multiline-field",
        "password-field",
        "checkbox-field",
        "radio-field",
        "select-field",
        "date-field",
        "hidden-field"
    )
}
