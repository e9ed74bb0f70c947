/*
 * Row block data: its column items plus the id, type, settings and styles from ElementBase.
 */
package tech.talvodor.blocks

data class BlockRowItem(
    val cols: List<BlockColItem>,
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : ElementBase()
