/*
 * Click callback that launches a coroutine to send the click's data map and the element through
 * ClickEventSender; with a null scope, nothing is sent.
 */
package tech.talvodor.blocks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.talvodor.engage.network.responses.EngageElement

internal class ElementClickHandler(
    private val scope: CoroutineScope?,
    private val viewModel: EngageViewModel?,
    private val element: EngageElement
) : Function1<Map<String, Any?>, Unit> {
    override fun invoke(map: Map<String, Any?>) {
        scope?.launch {
            ClickEventSender(this@ElementClickHandler.viewModel, map, this@ElementClickHandler.element).send()
        }
    }
}
