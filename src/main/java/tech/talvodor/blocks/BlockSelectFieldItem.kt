/*
 * Holds one select form field block: its field name, key, value, type, label, placeholder,
 * required flag and option list, plus block id, type, settings and styles, all overriding
 * SelectFormField.
 */
package tech.talvodor.blocks

data class BlockSelectFieldItem(
    override val fieldName: String?,
    override val fieldKey: String?,
    override val fieldValue: String?,
    override val fieldType: String?,
    override val fieldLabel: String?,
    override val fieldPlaceholder: String?,
    override val fieldRequired: Boolean?,
    override val fieldOptions: List<FormFieldOption>,
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : SelectFormField()
