/*
 * Data for one block item that carries a list of field options.
 */
package tech.talvodor.blocks

data class BlockListItem(
    val fieldOptions: List<FieldOption>,
    override val id: String,
    override val type: String,
    override val settings: BlockRowSettings?,
    override val styles: BlockStyles?,
) : BlockItem()
