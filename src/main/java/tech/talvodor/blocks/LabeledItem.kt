package tech.talvodor.blocks

/**
 * Any item with a non-null key and type and an optional label.
 */
abstract class LabeledItem {
    abstract val key: String

    abstract val type: String

    /**
     * May be null, so callers must handle items with no label.
     */
    abstract val label: String?
}

/** Base of the palette definitions (ColorPaletteDefinitionColor, ...Shadow, ...Unknown). */
typealias ColorPaletteDefinition = LabeledItem
