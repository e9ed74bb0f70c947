/*
 * Fetches one element by slug through the view model's session API client and suspends until its
 * response, possibly null, arrives.
 */
package tech.talvodor.blocks

import tech.talvodor.engage.network.responses.ElementResponse

internal class FetchElementCoroutine(
    private val viewModel: EngageViewModel,
    private val slug: String
) {
    suspend fun fetch(): ElementResponse? {
        // Every call is signed.
        return viewModel.session.apiClient.fetchElement(slug, signed = true)
    }
}
