/*
 * Holds a container block's id, type, child elements, optional settings and styles, plus an action
 * string with optional url, event and customId.
 */
package tech.talvodor.blocks

/**
 * Being a data class, equality and copy() cover all nine constructor properties; url, event and
 * customId default to null.
 */
data class BlockClickableItem(
    // Clickable properties
    val action: String,
    val url: String? = null,
    val event: String? = null,
    val customId: String? = null,
    
    override val id: String,
    override val type: String,
    override val content: List<ElementBase>,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?,
) : ContainerBlock()
