package tech.talvodor.blocks

import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.mutableStateMapOf
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@Composable
fun FormProvider(onSubmit: (FormProviderData) -> Unit, dateFormat: String? = null, fields: List<FormField>? = null, content: @Composable () -> Unit) {
    val blocksManaging = LocalBlockEnvironment.current

    // Starts from the initial values of the fields, rebuilt whenever the field list changes
    val formFieldValues = remember(fields) {
        val values = mutableStateMapOf<String, Any?>()
        // Every field must have a key or this throws; a missing initial value starts as an empty
        // string.
        fields?.associateTo(values) { it.fieldKey!! to (it.fieldValue ?: "") }
        values
    }
    val formFieldValidity = remember { mutableStateMapOf<String, Any?>() }
    val (formErrors, setFormErrors) = remember { mutableStateOf<List<FieldValidationError>?>(null) }
    val (formLoading, setFormLoading) = remember { mutableStateOf(false) }
    val (formSubmitted, setFormSubmitted) = remember { mutableStateOf(false) }

    // Keyed on the map instance, so this reruns only when the field list rebuilds the map, not on
    // each edit. Initial values are resolved against the variables first.
    LaunchedEffect(formFieldValues) {
        FieldValueRefreshTask(formFieldValues, blocksManaging, fields)
        blocksManaging.updateVariables(textReplacers(formFieldValues, fields))
    }

    // Set below, once the handlers exist; submit hands it to onSubmit.
    lateinit var formData: FormProviderData

    fun submit() {
        // Blocks double submission; both flags are cleared only through the setters passed to
        // content.
        if (formLoading || formSubmitted) {
            return
        }

        // Revalidates every field from its stored value so untouched fields are checked too;
        // toggled values (Boolean) were already judged by updateFieldState.
        fields?.filter { formFieldValues[it.fieldKey ?: "unknown"] !is Boolean }
            ?.forEach { validateField(formFieldValues, formFieldValidity, it, null) }

        val fieldErrors = collectErrors(formFieldValidity, fields ?: emptyList())
        if (fieldErrors.isNotEmpty()) {
            setFormErrors(fieldErrors)
            return
        }

        if (formErrors != null) {
            setFormErrors(null)
        }

        // Loading is set before the callback; the form is marked sent only when the submit
        // succeeds (FormSubmitAction).
        setFormLoading(true)
        onSubmit(formData)
    }

    formData = FormProviderData(
        fields,
        formFieldValues,
        formFieldValidity,
        formErrors,
        formLoading,
        formSubmitted,
        TextChangeHandler(formErrors, setFormErrors, formFieldValues, formFieldValidity),
        FormToggleReference(formErrors, setFormErrors, formFieldValues, formFieldValidity),
        ::submit,
        setFormLoading,
        setFormSubmitted,
        setFormErrors,
        FieldValueGetter(formFieldValues),
        ValidationErrorsGetter(formFieldValidity),
        FormTextReplacersReference(formFieldValues, fields),
        TextFieldValidatorRef(errors = formFieldValidity, values = formFieldValues),
        dateFormat
    )
    CompositionLocalProvider(
        LocalFormData provides formData,
        content
    )
}

fun validateField(environment: SnapshotStateMap<String, Any?>, validity: SnapshotStateMap<String, Any?>, field: FormField, value: String?) {
    // A null value means revalidating what is already stored, as submit does.
    val realValue = if (value != null) { value } else { environment[field.fieldKey ?: "unknown"] as String? }
    val fieldValue: String = realValue ?: ""
    val isValid = field.fieldRequired == false || fieldValue.isNotEmpty()
    validity[field.fieldKey ?: "unknown"] = isValid;

    // Runs even for optional fields, so an empty optional email ends up invalid.
    if (field.fieldType == "email") {
        if (Patterns.EMAIL_ADDRESS.matcher(fieldValue).matches() == false) {
            validity[field.fieldKey ?: "unknown"] = false
        }
    }
}

fun updateFieldState(formErrors: List<FieldValidationError>?, setErrors: (List<FieldValidationError>?) -> Unit, environment: SnapshotStateMap<String, Any?>, validity: SnapshotStateMap<String, Any?>, field: FormField, value: Boolean, ) {
    if (formErrors != null) {
        setErrors(null)
    }

    environment[field.fieldKey ?: "unknown"] = value
    // A required toggle counts as valid only while checked.
    validity[field.fieldKey ?: "unknown"] = if (field.fieldRequired == false) {
        true
    } else {
        value
    }
}

fun collectErrors(formFieldValidity: SnapshotStateMap<String, Any?>, fields: List<ElementBase>): ArrayList<BaseFieldError> {
    val errors = ArrayList<BaseFieldError>()

    fields.filter { it is FormField && it.fieldRequired == true }.forEach {
        // Only required fields yield errors, so an optional field marked invalid is never
        // reported.
        if (it is FormField && formFieldValidity[it.fieldKey] != true) {
            val message = if(it.fieldType == "email") {
                "form_error_invalid_email_field"
            } else {
                "form_error_required_field"
            }

            errors.add(BaseFieldError(it.fieldKey ?: "unknown", message))
        }
    }

    return errors
}

// Maps each field to a "field:<key>" placeholder holding its current value
fun textReplacers(formFieldValues: SnapshotStateMap<String, Any?>, fields: List<FormField>?): Map<String, String> {
    return if (fields != null) {
        // Values go through toString, so a toggle gives "true" or "false" and a missing entry
        // gives "null".
        fields.associate { "field:${it.fieldKey}" to formFieldValues[it.fieldKey ?: "unknown"].toString() }
    } else {
        emptyMap()
    }
}
