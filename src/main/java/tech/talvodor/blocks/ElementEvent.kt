package tech.talvodor.blocks

/**
 * Base of the events handed to listeners: each carries the element it came from.
 */
abstract class ElementEvent {
    abstract var element: ElementData
}
