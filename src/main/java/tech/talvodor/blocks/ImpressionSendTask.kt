/*
 * Reports an element impression. It tracks a READY event with the element's name and slug when a
 * tracker exists. With a view model, it starts SendDataCoroutine with an impression payload.
 */
package tech.talvodor.blocks

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement

internal suspend fun ImpressionSendTask(
	tracker: ElementSession?,
	element: EngageElement,
	viewModel: EngageViewModel?
) {
	tracker?.tracker?.track(EngageEvents.READY, mapOf("element" to mapOf("name" to element.name, "slug" to element.slug)))

	if (viewModel != null) {
		val impression = mapOf("type" to "impression", "url" to "", "element" to element.id)
		// The Deferred is never awaited, so this function returns without waiting for the send to
		// finish.
		viewModel.viewModelScope.async(viewModel.exceptionHandler) {
			SendDataCoroutine(viewModel, impression)()
		}
	}
}
