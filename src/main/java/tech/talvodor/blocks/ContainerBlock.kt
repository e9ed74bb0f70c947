package tech.talvodor.blocks

abstract class ContainerBlock : ElementBase() {
    /**
     * Child elements of this container. The annotation says this must never return null.
     */
    abstract val content: List<ElementBase>
}
