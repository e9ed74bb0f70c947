/*
 * Reports an element's destruction; buttonId is nullable, so it may be absent.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

public data class DestroyEvent(
    var buttonId: String?,
    override var element: ElementData
) : ElementEvent()
