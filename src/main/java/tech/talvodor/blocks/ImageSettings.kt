/*
 * Holds an optional image name and url, both null by default.
 */
package tech.talvodor.blocks

data class ImageSettings(val name: String? = null, val url: String? = null)
