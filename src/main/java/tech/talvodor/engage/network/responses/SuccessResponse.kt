/*
 * Wraps a single boolean success flag, with data class equality and copy.
 */
package tech.talvodor.engage.network.responses

data class SuccessResponse(
    val success: Boolean
)
