package tech.talvodor.blocks

import android.util.Patterns
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.mutableStateMapOf

@Composable
fun FormProvider(onSubmit: (Pair<String?, Map<String, String>>) -> Unit, formId: String? = null, fields: List<FormField>? = null, content: @Composable () -> Unit) {
    val blocksManaging = LocalBlockStyles.current

    // Starts from the initial values of the fields, rebuilt whenever the field list changes
    val formFieldValues = remember(fields) {
        val values = mutableStateMapOf<String, Any?>()
        // Every field must have a key or this throws; a missing initial value starts as an empty
        // string.
        fields?.associateTo(values) { it.fieldKey!! to (it.fieldValue ?: "") }
        values
    }
    val formFieldValidity = remember { mutableStateMapOf<String, Any?>() }
    val (formErrors, setFormErrors) = remember { mutableStateOf<List<BaseFieldError>?>(null) }
    val (formLoading, setFormLoading) = remember { mutableStateOf(false) }
    val (formSubmitted, setFormSubmitted) = remember { mutableStateOf(false) }

    // Keyed on the map instance, so this reruns only when the field list rebuilds the map, not on
    // each edit.
    LaunchedEffect(formFieldValues) {
        blocksManaging.updateVariables(textReplacers(formFieldValues, fields))
    }

    fun onTextChange(field: FormField, value: String) {
        if (formErrors != null) {
            setFormErrors(null)
        }

        // Fields without a key all share the "unknown" entry.
        formFieldValues[field.fieldKey ?: "unknown"] = value
        validateField(formFieldValues, formFieldValidity, field, value)
    }

    fun onToggle(field: FormField, value: Boolean) {
        updateFieldState(formErrors, setFormErrors, formFieldValues, formFieldValidity, field, value)
    }

    fun submit() {
        // Blocks double submission; both flags are cleared only through the setters passed to
        // content.
        if (formLoading || formSubmitted) {
            return
        }

        // Revalidates every field from its stored value so untouched fields are checked too.
        fields?.forEach { validateField(formFieldValues, formFieldValidity, it, null) }

        val fieldErrors = collectErrors(formFieldValidity, fields ?: emptyList())
        if (fieldErrors.isNotEmpty()) {
            setFormErrors(fieldErrors)
            return
        }

        if (formErrors != null) {
            setFormErrors(null)
        }

        // Loading is set before the callback and submitted after it returns.
        setFormLoading(true)
        onSubmit(formId to textReplacers(formFieldValues, fields))
        setFormSubmitted(true)
    }

    fun getFieldValue(key: String): Any? = formFieldValues[key]

    fun isFieldValid(key: String): Any? = formFieldValidity[key]

    fun getTextReplacers(): Map<String, String> = textReplacers(formFieldValues, fields)

    fun validate(field: FormField, value: String?) {
        validateField(formFieldValues, formFieldValidity, field, value)
    }

    CompositionLocalProvider(
        LocalComponentStyles provides FormProviderData(
            fields,
            formFieldValues,
            formFieldValidity,
            formErrors,
            formLoading,
            formSubmitted,
            ::onTextChange,
            ::onToggle,
            ::submit,
            setFormLoading,
            setFormSubmitted,
            setFormErrors,
            ::getFieldValue,
            ::isFieldValid,
            ::getTextReplacers,
            ::validate,
            formId
        ),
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

fun updateFieldState(formErrors: List<BaseFieldError>?, setErrors: (List<BaseFieldError>?) -> Unit, environment: SnapshotStateMap<String, Any?>, validity: SnapshotStateMap<String, Any?>, field: FormField, value: Boolean, ) {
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
