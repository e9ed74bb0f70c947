/*
 * Bundles a form's field values and per-key validity flags with its source element.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.ElementEvent
import tech.talvodor.blocks.ElementData

data class FormEvent(
    var fields: Map<String, Any>,
    var valid: Map<String, Boolean>,
    override var element: ElementData
) : ElementEvent()
