/*
 * Renders an element's form as a hand-written composable body. When invoke is called with a
 * composer and change flags, it either skips or remembers a submit handler keyed on the element
 * and its collaborators. It then collects the element's form fields and date format and passes
 * them, with the handler, into a FormProvider that wraps ElementFormContent. The provider runs on
 * the same composer, so the remembered handler and the form content live inside the caller's
 * composition. Trace events bracket the work while tracing is on.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.internal.ComposableLambda
import androidx.activity.ComponentActivity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition
import tech.talvodor.engage.network.responses.EngageElementModalCondition

/**
 * The opt-in is required because SheetState is experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ElementContentLambda(
    private val element: EngageElement,
    private val session: ElementSession?,
    private val keyboardController: SoftwareKeyboardController?,
    private val scope: CoroutineScope?,
    private val viewModel: EngageViewModel?,
    private val bottomSheetCondition: EngageElementBottomSheetCondition?,
    private val sheetState: SheetState,
    private val bottomSheetVisible: MutableState<Boolean>,
    private val modalVisible: MutableState<Boolean>,
    private val modifier: Modifier,
    private val modalState: MutableState<Boolean>,
    private val modalCondition: EngageElementModalCondition?,
    private val activity: ComponentActivity?
) : Function2<Composer, Int, Unit> {
    /**
     * The form provider around the element's content. A plain function can't call composables, so
     * invoke runs this composable lambda with its own composer.
     */
    private val formProvider: @Composable ((FormProviderData) -> Unit, String?, List<FormField>) -> Unit =
        { submitFunction, dateFormat, formFields ->
            FormProvider(submitFunction, dateFormat, formFields) {
                // ElementFormContent receives the visibility and condition values but not the
                // keyboard controller or sheet state, which only the submit handler uses.
                ElementFormContent(
                    modifier,
                    scope,
                    session,
                    element,
                    viewModel,
                    modalState,
                    bottomSheetCondition,
                    modalCondition,
                    activity,
                    bottomSheetVisible
                )
            }
        }

    override fun invoke(composer: Composer, flags: Int) {
        // When the change flags report nothing new and the composer is skipping, the whole group
        // is skipped and the previous output is kept.
        if ((flags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    761907870,
                    flags,
                    -1,
                    "tech.talvodor.engage.compose.Element.<anonymous>.<anonymous>.<anonymous> (Element.kt:277)"
                )
            }
            // Submit handler is remembered and recreated only when one of its keys changes
            composer.startReplaceGroup(-1190403757)
            // The non-short-circuiting or makes every changed call run on each pass. Each call
            // reads and stores its own slot, so skipping one would misalign the stored keys.
            // changedInstance compares by identity, while changed compares by equals.
            val invalid = composer.changedInstance(element) or
                composer.changedInstance(session) or
                composer.changed(keyboardController) or
                composer.changedInstance(scope) or
                composer.changedInstance(viewModel) or
                composer.changed(bottomSheetCondition) or
                composer.changed(sheetState)
            // Composer.Empty means nothing has been remembered yet, which is the case on the first
            // composition.
            var formData = composer.rememberedValue()
            if (invalid || formData === Composer.Empty) {
                // bottomSheetVisible and modalVisible are not keys, so a new handler is not built
                // when only those change.
                formData = ElementSubmitHandler(
                    element,
                    session,
                    keyboardController,
                    scope,
                    viewModel,
                    bottomSheetCondition,
                    sheetState,
                    bottomSheetVisible,
                    modalVisible
                )
                composer.updateRememberedValue(formData)
            }
            @Suppress("UNCHECKED_CAST")
            val submitFunction = formData as (FormProviderData) -> Unit
            // This call must pair with startReplaceGroup above so that the remembered handler
            // stays inside its own group.
            composer.endReplaceGroup()
            // dateFormat is null whenever the element has no settings.
            val dateFormat = element.settings?.dateFormat
            // The cast checks only that the result is a MutableList, not that each item is a
            // FormField.
            val formFields = RenderUtils.filterByTypes(
                BlockFieldTypes.types,
                element.content
            ) as MutableList<FormField>
            // The trailing composer and flags of 0 pass no change information, so the provider
            // checks its own arguments.
            @Suppress("UNCHECKED_CAST")
            // A composable lambda object implements every arity through ComposableLambda; a cast to
            // a Kotlin function type would check its first arity (2) and throw.
            (formProvider as ComposableLambda).invoke(
                submitFunction,
                dateFormat,
                formFields,
                composer,
                0
            )
            // traceEventEnd runs only while tracing, matching the traceEventStart above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
