package tech.talvodor.blocks

/**
 * An element's palette: its `styles` entries (colours, sizes, images, shadows) each read by
 * ColorPaletteDefinitionDeserializer, keyed so that "var(--...)" style values can refer to them.
 */
data class BlockStyle(
    val styles: List<LabeledItem>? = null
)
