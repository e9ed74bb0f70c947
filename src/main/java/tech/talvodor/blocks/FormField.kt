/*
 * Abstract form field block: an ElementBase that adds field attributes, every one nullable, and is
 * also named BlockFieldItem.
 */
package tech.talvodor.blocks

abstract class FormField : ElementBase() {
    abstract val fieldKey: String?

    abstract val fieldLabel: String?

    abstract val fieldName: String?

    abstract val fieldPlaceholder: String?

    abstract val fieldRequired: Boolean?

    abstract val fieldType: String?

    abstract val fieldValue: String?
}

/** Name some field items use for FormField. */
typealias BlockFieldItem = FormField
