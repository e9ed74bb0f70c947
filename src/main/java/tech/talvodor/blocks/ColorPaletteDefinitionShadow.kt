package tech.talvodor.blocks

/**
 * ColorPaletteDefinitionDeserializer builds this for "shadow" entries. Key is required and label may be absent.
 */
data class ColorPaletteDefinitionShadow(val value: ColorPaletteDefinitionShadowValue, override val type: String, override val key: String, override val label: String?) : LabeledItem()
