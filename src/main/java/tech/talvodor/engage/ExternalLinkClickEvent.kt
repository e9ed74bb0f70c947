package tech.talvodor.engage

import tech.talvodor.blocks.ComposeStabilityHolder as BaseEvent
import tech.talvodor.blocks.ElementData as ElementInfo

/**
 * Gson fills url and element from the map keys of the same names.
 */
data class ExternalLinkClickEvent(
    var url: String,
    override var element: ElementInfo,
): BaseEvent()
