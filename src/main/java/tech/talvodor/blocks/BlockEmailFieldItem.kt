/*
 * Holds a form field's key, value, label, placeholder and required flag, together with the block's
 * id, type, settings and styles.
 */
package tech.talvodor.blocks

/**
 * Only id and type are non-null.
 */
data class BlockEmailFieldItem(
	override val fieldName: String?,
	override val fieldKey: String?,
	override val fieldValue: String?,
	override val fieldType: String?,
	override val fieldLabel: String?,
	override val fieldPlaceholder: String?,
	override val fieldRequired: Boolean?,
	override val id: String,
	override val type: String,
	override val settings: BlockRowSettings?,
	override val styles: BlockStyles?
) : FormField()
