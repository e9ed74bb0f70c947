package tech.talvodor.blocks

import tech.talvodor.engage.network.responses.ElementResponse

internal class SetFieldValueCoroutine(
    private val viewModel: EngageViewModel,
    private val fieldKey: String
) {
    suspend fun fetch(): ElementResponse? {
        // Every call is signed.
        return viewModel.dataConfig.apiClient.fetchElement(fieldKey, signed = true)
    }
}
