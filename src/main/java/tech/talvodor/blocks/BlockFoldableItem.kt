/*
 * Container block data carrying content plus separate seeMore and seeLess item lists, with
 * optional settings and styles.
 */
package tech.talvodor.blocks

data class BlockFoldableItem(
    val seeMore: List<BlockItem>,
    val seeLess: List<BlockItem>,

    override val id: String,
    override val type: String,
    override val content: List<BlockItem>,
    override val settings: BlockRowSettings?,
    override val styles: BlockStyles?

) : ContainerBlock()
