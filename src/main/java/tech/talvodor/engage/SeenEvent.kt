/*
 * Element event carrying only its element data, with no further payload.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

data class SeenEvent(
    override var element: ElementData
) : ElementEvent()
