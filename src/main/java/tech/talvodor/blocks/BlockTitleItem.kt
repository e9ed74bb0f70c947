package tech.talvodor.blocks

// ============================================
// Title Block
// ============================================

/**
 * Title item data class
 */
data class BlockTitleItem(
    val content: String,
    val headingLevel: String? = null, // h1-h6
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : ElementBase()
