package tech.talvodor.blocks

/** An event listeners can be registered for, known by its name. */
interface EngageEventType {
    fun getName(): String
}
