package tech.talvodor.blocks

/**
 * An instance of [BlockMultilineFieldItem] is the Kotlin model object for the Multi-line Field Item block type
 */
data class BlockMultilineFieldItem(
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
  override val styles: BlockStyles?,
) : FormField()
