/*
 * Holds one button block's data: its label content, an action name, an optional url, event, custom
 * id and field key, value and operation, plus the element's id, type, settings and styles.
 */
package tech.talvodor.blocks

data class BlockButtonItem(
    val content: String,
    val action: String,
    val url: String? = null,
    val event: String? = null,
    val customId: String? = null,
    val fieldKey: String? = null,
    val fieldValue: String? = null,
    val fieldOperation: String? = null,
    override val id: String,
    override val type: String,
    override val settings: BlockSettings?,
    override val styles: BlockStyles?
) : ElementBase()
