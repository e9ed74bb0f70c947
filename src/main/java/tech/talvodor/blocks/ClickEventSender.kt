/*
 * Reports a click on an element by running SendDataCoroutine on the view model's scope. Without a
 * view model it does nothing.
 */
package tech.talvodor.blocks

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import tech.talvodor.engage.network.responses.EngageElement

internal class ClickEventSender(
    private val viewModel: EngageViewModel?,
    private val extraParams: Map<String, Any?>?,
    private val element: EngageElement,
) {
    fun send() {
        if (viewModel == null) return
        // The fixed keys win over duplicates in extraParams, so type=hover becomes type=click.
        val params = (extraParams ?: emptyMap()) + mapOf(
            "type" to "click",
            "element" to element.id,
        )
        viewModel.viewModelScope.async(viewModel.exceptionHandler) {
            SendDataCoroutine(viewModel, params)()
        }
    }
}
