/*
 * Reports one view of an element in two ways: a SEEN event with its name and slug through the
 * session's tracker on the IO dispatcher, then a view record with its id through the view model.
 */
package tech.talvodor.blocks

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement

internal class ElementViewEvent(
    private val session: ElementSession?,
    private val element: EngageElement,
    private val viewModel: EngageViewModel?
) {
    suspend operator fun invoke() {
        session?.tracker?.let {
            withContext(Dispatchers.IO) {
                tech.talvodor.blocks.EmitEventCoroutine(it, EngageEvents.SEEN, mapOf("element" to ElementData(element.name, element.slug)))()
            }
        }

        viewModel?.let {
            val data: MutableMap<String, Any?> = mutableMapOf()

            data["type"] = "view"
            data["url"] = ""
            data["element"] = element.id

            // Started in viewModelScope and not awaited, so invoke returns without waiting for the
            // send; each step is skipped when its target is null.
            it.viewModelScope.async(it.exceptionHandler) {
                tech.talvodor.blocks.SendDataCoroutine(it, data)()
            }
        }
    }
}
