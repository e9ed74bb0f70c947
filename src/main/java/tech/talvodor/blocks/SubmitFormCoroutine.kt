/*
 * Sends form parameters through the session's API client, passing true as the second argument.
 */
package tech.talvodor.blocks

internal class SubmitFormCoroutine(
    private val viewModel: EngageViewModel,
    private val params: Map<String, Any?>,
) {
    suspend operator fun invoke() = viewModel.session.apiClient.submitForm(params, true)
}
