/*
 * A FormField whose options list is non-null, unlike its other field attributes.
 */
package tech.talvodor.blocks

abstract class SelectFormField : FormField() {
    abstract val fieldOptions: List<FormFieldOption>
}
