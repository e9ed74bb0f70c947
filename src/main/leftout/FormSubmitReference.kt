/*
 * Builds a FormProviderData snapshot of the form and passes it to onSubmit on each invoke. The
 * snapshot holds the same fieldValues and validationErrors maps, so its handlers and lookups read
 * and write the live form state. The text and toggle handlers are built fresh from groups and
 * onValueChange, while the given callbacks are kept as the internal variants. A nested
 * InternalSubmitHandler gets the same arguments, so a snapshot can submit again.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * onSubmit receives the assembled data. fieldItems supplies the field list and the interpolation
 * replacers, and groups supplies the display grouping.
 */
internal class FormSubmitReference(
    private val onSubmit: (FormProviderData) -> Unit,
    private val fieldItems: List<FormField>,
    private val fieldValues: SnapshotStateMap<String, Any?>,
    private val validationErrors: SnapshotStateMap<String, Any?>,
    private val groups: List<FormField>,
    private val validateOnSubmit: Boolean,
    private val validateOnInput: Boolean,
    private val onTextChange: (Any?) -> Unit,
    private val onToggle: (Any?) -> Unit,
    private val onValueChange: (FormField?) -> Unit,
    private val formId: String?,
) : () -> Unit {
    /**
     * Each call creates new handler and lookup objects. None are kept between submissions.
     */
    override fun invoke() {
        onSubmit(
            FormProviderData(
                fields = fieldItems,
                fieldValues = fieldValues,
                validationErrors = validationErrors,
                displayGrouping = groups,
                validateOnSubmit = validateOnSubmit,
                validateOnInput = validateOnInput,
                onTextChange = FieldItemsTextChangeHandler(groups, onValueChange, fieldValues, validationErrors),
                onToggle = ToggleHandler(groups, onValueChange, fieldValues, validationErrors),
                submitHandler = InternalSubmitHandler(
                    onSubmit = onSubmit,
                    fieldItems = fieldItems,
                    fieldValues = fieldValues,
                    validationErrors = validationErrors,
                    groups = groups,
                    validateOnSubmit = validateOnSubmit,
                    validateOnInput = validateOnInput,
                    onTextChange = onTextChange,
                    onToggle = onToggle,
                    onValueChange = onValueChange,
                    formId = formId,
                ),
                onTextChangeInternal = onTextChange,
                onToggleInternal = onToggle,
                onValueChangeInternal = onValueChange,
                valueLookup = FieldValueLookup(fieldValues = fieldValues),
                errorsLookup = ValidationErrorsReference(validationErrors = validationErrors),
                interpolationLookup = FormTextReplacersReference(stateMap = fieldValues, replacerList = fieldItems),
                fieldValidator = TextFieldValidatorRef(
                    errors = validationErrors,
                    values = fieldValues,
                ),
                formId = formId,
            )
        )
    }
}
