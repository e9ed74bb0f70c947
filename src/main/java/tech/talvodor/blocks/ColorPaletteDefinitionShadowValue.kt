/*
 * Holds a shadow's x, y, blur, spread and color, all as strings.
 */
package tech.talvodor.blocks

data class ColorPaletteDefinitionShadowValue(val x: String, val y: String, val blur: String, val spread: String, val color: String, override val type: String) : TypedItem()
