/*
 * Element event whose only payload is the element data it refers to.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

data class ReadyEvent(
    override var element: ElementData,
) : ElementEvent()
