package tech.talvodor.blocks

/**
 * Hidden field block: its fieldValue is submitted under fieldKey, nothing is drawn for it.
 */
data class BlockHiddenFieldItem(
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
