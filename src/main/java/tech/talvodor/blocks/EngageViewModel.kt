package tech.talvodor.blocks

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.talvodor.engage.network.responses.ElementResponse
import tech.talvodor.engage.network.responses.SentResponse

internal class EngageViewModel(
    @JvmField val session: ElementSession,
) : ViewModel() {
    val exceptionHandler: ExceptionHandlerElement =
        ExceptionHandlerElement(CoroutineExceptionHandler.Key, this)

    /**
     * Where the API calls run (viewModelScope.async(dispatcher) { ... }).
     */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Null until updateItems publishes a list; collectors must handle that state. Holds the
     * filters the elements were asked for, which "filter" display conditions test.
     */
    private val _itemsState =
        MutableStateFlow<List<String>?>(null)
    val items = _itemsState.asStateFlow()

    fun updateItems(items: List<String>?) {
        this._itemsState.value = items
    }

    /**
     * Fetches the element with this slug from the API.
     */
    suspend fun fetchElement(slug: String): ElementResponse? = FetchElementCoroutine(this, slug).fetch()

    /**
     * Posts one event (impression, view, click, form-submit, page-view...) to the API.
     */
    suspend fun trackEvent(data: Map<String, Any?>) = SendDataCoroutine(this, data)()

    /**
     * Posts a form submission to the API.
     */
    suspend fun submitForm(params: Map<String, Any?>): SentResponse? = SubmitFormCoroutine(this, params)()
}
