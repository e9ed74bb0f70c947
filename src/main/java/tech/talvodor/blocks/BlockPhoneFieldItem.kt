/*
 * Immutable data for a phone form block: the FormField values for name, key, value, type, label,
 * placeholder and required flag, plus id, settings and styles.
 */
package tech.talvodor.blocks

data class BlockPhoneFieldItem(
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
): FormField()
