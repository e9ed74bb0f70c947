/*
 * Immutable form text field element that carries the field metadata, id, type, settings and
 * styles, and fills the members FormField declares as overridable.
 */
package tech.talvodor.blocks

data class BlockTextFieldItem(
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
): FormField()
