/*
 * A custom font's name and the url it is loaded from.
 */
package tech.talvodor.blocks

data class CustomFont(
    val name: String,
    val url: String
)
