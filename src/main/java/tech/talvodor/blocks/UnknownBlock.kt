package tech.talvodor.blocks

/**
 * A block whose type no branch of BlockDeserializer knows; BlockContent hands it to the custom
 * renderer registered for its type, or logs it.
 */
data class UnknownBlock(
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : ElementBase()
