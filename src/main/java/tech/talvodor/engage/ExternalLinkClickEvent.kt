package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

/**
 * Carries the clicked url alongside the element data that ElementEvent requires.
 */
data class ExternalLinkClickEvent(
    var url: String,
    override var element: ElementData,
): ElementEvent()
