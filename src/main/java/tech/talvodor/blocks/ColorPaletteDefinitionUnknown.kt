/*
 * Color palette definition holding just the inherited type, key and optional label.
 */
package tech.talvodor.blocks

data class ColorPaletteDefinitionUnknown(
    override val type: String,
    override val key: String,
    override val label: String?,
) : ColorPaletteDefinition()
