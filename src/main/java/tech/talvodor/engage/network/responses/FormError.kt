/*
 * Carries field errors in a nullable list, so an absent list stays distinct from an empty one.
 */
package tech.talvodor.engage.network.responses

import tech.talvodor.engage.FieldError

data class FormError(
    val fields: List<FieldError>?
)
