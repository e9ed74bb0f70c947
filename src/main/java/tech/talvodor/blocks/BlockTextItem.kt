package tech.talvodor.blocks

/**
 * Text block; content is the HTML string BlockText renders after variable substitution.
 */
data class BlockTextItem(
    val content: String,
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : ElementBase()
