/*
 * Reports an error for an element, with a message that may be null.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

public data class ErrorEvent(
    var message: String?,
    override var element: ElementData
) : ElementEvent()
