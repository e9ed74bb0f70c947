package tech.talvodor.blocks

/**
 * Base for every block. BlockContent picks a renderer by concrete class, and falls back to
 * getType() for custom renderers.
 */
abstract class ElementBase {
    abstract val settings: BlockSettings?

    abstract val styles: BlockStyles?

    abstract val id: String

    /**
     * Never null; used as the lookup key into customRenderers.
     */
    abstract val type: String
}

/** Name the block items and BlockDeserializer use for ElementBase. */
typealias BlockItem = ElementBase
