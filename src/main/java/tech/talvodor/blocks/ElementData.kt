/*
 * Holds an element's required name alongside an optional, nullable slug.
 */
package tech.talvodor.blocks

data class ElementData(
  val name: String,
  val slug: String?,
)
