/*
 * Data for an empty-space block; it adds no fields beyond ElementBase.
 */
package tech.talvodor.blocks

data class BlockEmptySpaceItem(override val id: String, override val type: String, override val settings: BlockSettings?, override val styles: BlockStyles?) : ElementBase()
