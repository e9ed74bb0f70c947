/*
 * Immutable data holder for a checkbox form block: the field's name, key, value, type, label,
 * placeholder and required flag, plus the block's id, type, settings and styles.
 */
package tech.talvodor.blocks

internal data class BlockCheckboxFieldItem(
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
) : BlockFieldItem()
