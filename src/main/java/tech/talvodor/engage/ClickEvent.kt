/*
 * Carries a click's id, type, url and name alongside the affected element's data.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

public data class ClickEvent(
    var id: String,
    var type: String,
    var url: String,
    var name: String,
    override var element: ElementData
) : ElementEvent()
