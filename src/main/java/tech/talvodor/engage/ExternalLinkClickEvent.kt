package tech.talvodor.engage

import tech.talvodor.e.BaseEvent
import tech.talvodor.e.ElementInfo

/**
 * Gson fills url and element from the map keys of the same names.
 */
data class ExternalLinkClickEvent(
    var url: String,
    override var element: ElementInfo,
): BaseEvent()
