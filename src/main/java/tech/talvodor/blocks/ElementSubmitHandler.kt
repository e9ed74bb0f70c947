/*
 * Form submit callback that marks the form as loading, validates the element's form fields, and
 * then either launches FormSubmitAction or shows the errors. Validation and error display run
 * synchronously in the caller, and only the submission runs in a coroutine. Loading is cleared
 * here on every path except the one that launches the submission.
 */
package tech.talvodor.blocks

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition

@OptIn(ExperimentalMaterial3Api::class)
internal class ElementSubmitHandler(
    private val element: EngageElement,
    private val session: ElementSession?,
    private val keyboardController: SoftwareKeyboardController?,
    private val scope: CoroutineScope?,
    private val viewModel: EngageViewModel?,
    private val condition: EngageElementBottomSheetCondition?,
    private val sheetState: SheetState,
    private val errorState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>
) : Function1<FormProviderData, Unit> {
    override fun invoke(formState: FormProviderData) {
        formState.setLoading(true)

        // Only content blocks whose type is in BlockFieldTypes.types and that are FormField
        // instances are validated and later passed to the submission.
        val validationFields =
            RenderUtils.filterByTypes(BlockFieldTypes.types, this@ElementSubmitHandler.element.content).filterIsInstance<FormField>()
        val errors = formState.getValidationErrors(validationFields)

        if (errors.isEmpty()) {
            formState.setErrors(null)

            // The keyboard is hidden only after validation passes; when there are errors, it is
            // left as it is.
            keyboardController?.hide()

            scope?.launch {
                FormSubmitAction(
                    session,
                    validationFields,
                    formState,
                    this@ElementSubmitHandler.element,
                    this@ElementSubmitHandler.viewModel,
                    this@ElementSubmitHandler.condition,
                    this@ElementSubmitHandler.sheetState,
                    this@ElementSubmitHandler.errorState,
                    this@ElementSubmitHandler.visibleState
                )()
            } ?: run {
                // launch always returns a Job, so this branch runs only when scope is null; it
                // logs the problem and clears loading because no submission will start.
                session?.logger?.logScoped("No coroutine scope found to submit the form", "ENGAGE")
                formState.setLoading(false)
            }
        } else {
            session?.logger?.logScoped("Form validation errors found:", errors.toString())

            formState.setLoading(false)
            formState.setErrors(errors)
        }
    }
}
