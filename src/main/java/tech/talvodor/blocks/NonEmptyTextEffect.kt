/*
 * Suspendable step that validates a field's text through the form state, skipping empty text.
 */
package tech.talvodor.blocks

internal class NonEmptyTextEffect(
    private val text: String,
    private val state: FormProviderData,
    private val field: FormField,
) {
    suspend fun invoke() {
        if (text.isNotEmpty())
            state.validateTextField(field, text)
    }
}
