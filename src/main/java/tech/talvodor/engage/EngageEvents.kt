/*
 * Lists the event kinds as constants implementing EngageEventType.
 */
package tech.talvodor.engage

import tech.talvodor.blocks.EngageEventType

public enum class EngageEvents: EngageEventType {
    READY,
    SEEN,
    CLICK,
    FORM_SUBMIT,
    DESTROY,
    ERROR,
    EXTERNAL_LINK_CLICK;

    /**
     * Returns the constant's declared name, so FORM_SUBMIT yields "FORM_SUBMIT".
     */
    override fun getName(): String {
        return name
    }
}
