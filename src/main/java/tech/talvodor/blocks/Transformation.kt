/*
 * Formatted text with its two index tables between raw and formatted positions.
 */
package tech.talvodor.blocks

data class Transformation(
    val formatted: String?,

    val originalToTransformed: ArrayList<Int>,

    val transformedToOriginal: ArrayList<Int>
)
