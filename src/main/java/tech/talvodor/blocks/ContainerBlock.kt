package tech.talvodor.blocks

abstract class ContainerBlock : ElementBase() {
    /**
     * Child elements of this container; never null.
     */
    abstract val content: List<ElementBase>
}
