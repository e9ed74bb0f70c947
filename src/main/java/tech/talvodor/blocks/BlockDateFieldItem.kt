package tech.talvodor.blocks

/**
 * Date field block. minDate and maxDate bound the picker (empty when not given); the chosen date
 * is written in the form's date format under fieldKey.
 */
data class BlockDateFieldItem(
    val minDate: String?,
    val maxDate: String?,
    override val fieldName: String?,
    override val fieldKey: String?,
    override val fieldValue: String?,
    override val fieldType: String?,
    override val fieldLabel: String?,
    override val fieldPlaceholder: String?,
    override val fieldRequired: Boolean?,
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : FormField()
