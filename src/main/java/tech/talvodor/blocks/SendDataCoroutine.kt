/*
 * Sends the data map through the session's API client with true as the second argument and returns
 * its result.
 */
package tech.talvodor.blocks

internal class SendDataCoroutine(
    private val viewModel: EngageViewModel,
    private val data: Map<String, Any?>
) {

    suspend operator fun invoke(): Any? {
        return viewModel.session.apiClient.sendEvent(data, true)
    }
}
