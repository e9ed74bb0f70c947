/*
 * Column block data: child elements, rendered in list order, plus an optional size.
 */
package tech.talvodor.blocks

data class BlockColItem(
    val content: List<ElementBase>,
    val size: String?,
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?,
) : ElementBase()
