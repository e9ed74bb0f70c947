/*
 * Submits a form in order, using a `FormProviderData` and two `MutableState` flags that the caller
 * shares. First it emits a form-submit event through the provider's tracker on the IO dispatcher
 * and collects any validation errors from the result. If there are errors, it stores them and
 * stops. Otherwise it posts the field values through the view model and maps the response to field
 * errors or to the sent state, hiding the bottom sheet if one is used. Last it starts a tracking
 * event and clears the loading flag. `invoke` suspends, so it must run in a coroutine.
 */
package tech.talvodor.blocks

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition
import tech.talvodor.engage.network.responses.SentResponse

@OptIn(ExperimentalMaterial3Api::class)
internal class FormSubmitAction(
    private val provider: ElementSession?,
    private val fields: List<FormField>,
    private val formState: FormProviderData,
    private val element: EngageElement,
    private val viewModel: EngageViewModel?,
    private val bottomSheetCondition: EngageElementBottomSheetCondition?,
    private val sheetState: SheetState,
    private val sentState: MutableState<Boolean>,
    private val submittedState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // 1. Emit EngageEvents.FORM_SUBMIT to get field errors
        val fieldErrors = if (provider != null) {
            // Fields without a key are left out of "fields", but all values still go through
            // "values". Listeners get what was entered, not the fields' initial values.
            val eventData = mapOf(
                "fields" to fields.filter { it.fieldKey != null }.associate { it.fieldKey!! to formState.values[it.fieldKey] },
                "values" to formState.values,
                // What FormEvent.valid holds: each field key to whether its value passed the checks.
                "valid" to formState.valid,
                "element" to ElementData(element.name, element.slug)
            )
            withContext(Dispatchers.IO) {
                provider.tracker.emitEvent(EngageEvents.FORM_SUBMIT, eventData)
            }
        } else null

        // 2. If errors exist, stop and show them
        val errors = fieldErrors.orEmpty().filterIsInstance<List<*>>().flatten().filterIsInstance<FieldValidationError>()
        if (errors.isNotEmpty()) {
            if (provider != null) {
                provider.logger.logScoped("Form errors found:", errors.toString())
            }
            // The loading flag is cleared on this early exit too, so the form does not stay stuck
            // loading.
            formState.setLoading(false)
            formState.setErrors(errors)
            return
        }

        // 3. Submit to API
        val response: SentResponse? = if (viewModel != null) {
            // A field without a key is still sent. Its value is looked up under "unknown".
            // `pageUrl` is always empty.
            val payload = mapOf(
                "elementSlug" to element.slug,
                "fields" to fields.map { f -> mapOf(
                    "fieldKey" to f.fieldKey,
                    "fieldType" to f.fieldType,
                    "fieldValue" to formState.values[f.fieldKey ?: "unknown"]
                )},
                "pageUrl" to ""
            )
            // `await` suspends this call until `submitForm` has finished on the view model's
            // dispatcher. With no view model, the response is null, so neither branch below runs.
            viewModel.viewModelScope.async(viewModel.dispatcher) {
                viewModel.submitForm(payload)
            }.await()
        } else null

        // 4. Update form state based on API response
        val hasErrors = response?.errors != null
        if (hasErrors) {
            val apiErrors = response?.errors?.fields?.map { apiError ->
                BaseFieldError(
                    fieldKey = apiError.fieldKey ?: "unknown",
                    message = apiError.message ?: when {
                        apiError.emailExists == false -> "form_error_non_existing_email"
                        apiError.emailExists == true -> "form_error_invalid_email_field"
                        else -> "form_error_required_field"
                    }
                )
            }
            formState.setErrors(apiErrors)
        } else if (response?.sent == true) {
            // Success — hide the bottom sheet if applicable
            if (bottomSheetCondition != null) {
                // `hide` suspends until the sheet is hidden. `sentState` is set only when a
                // bottom-sheet condition exists.
                sheetState.hide()
                sentState.value = true
            }
            formState.setSent(true)
            submittedState.value = true
        }

        // 5. Track form submission
        if (viewModel != null) {
            val trackingData = mapOf(
                "type" to "form-submit",
                "url" to "",
                "element" to element.id
            )
            // This is not awaited, so loading is cleared without waiting for the tracking call.
            viewModel.viewModelScope.async(viewModel.dispatcher) {
                viewModel.trackEvent(trackingData)
            }
        }

        // This is reached after API errors, after a success, and when there is no view model or
        // response.
        formState.setLoading(false)
    }
}
