package tech.talvodor.blocks

class SetFieldValueCoroutine(
    private val viewModel: EngageViewModel,
    private val fieldKey: String
) {
    suspend fun fetch(): Any? {
        // Every call passes forceFetch = true and returns the result untyped.
        return viewModel.dataConfig.apiClient.fetchElement(fieldKey, forceFetch = true)
    }
}
