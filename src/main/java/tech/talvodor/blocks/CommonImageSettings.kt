/*
 * Image settings pair with an optional name and URL, both defaulting to null.
 */
package tech.talvodor.blocks

data class CommonImageSettings(
    val name: String? = null,
    val url: String? = null,
)
