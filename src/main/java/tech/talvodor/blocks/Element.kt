/*
 * Renders an engage element inline, as a modal bottom sheet or as a dialog, picking the container
 * from the element's conditions, and handles its dismissal. Element gathers the view model,
 * session and scope from the provider or composition locals, runs ElementEffect once, then builds
 * a content lambda and places it in the chosen container. The isOpen, shouldClose and
 * hasClosedOnce flags are remembered here and shared with ElementProviderLambda and the dismiss
 * handlers. Once shouldClose turns true the element stops rendering, and without a provider its
 * ComposeView is also detached. trackEvent maps an event name onto an EngageEvents constant and
 * forwards it to the session tracker.
 */
package tech.talvodor.blocks

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewModelScope
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData
import tech.talvodor.blocks.EngageCompositionLocals.LocalViewModel
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition
import tech.talvodor.engage.network.responses.EngageElementModalCondition

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun Element(
    modifier: Modifier = Modifier,
    element: EngageElement
) {
    // Null when the context is not a ComponentActivity; the dismiss handlers then skip the back
    // press.
    val activity = LocalContext.current as? ComponentActivity

    val engage = LocalProviderData.current.engage
    val engageController = engage?.manager

    // The controller's view model wins over the composition local; both may be null, so session,
    // elements and scope stay nullable.
    val viewModel = engageController?.viewModel ?: LocalViewModel.current
    val session = viewModel?.session
    val elements = viewModel?.items?.collectAsState()?.value

    val focusManager = LocalSoftwareKeyboardController.current
    val hostView = LocalView.current

    val scope = viewModel?.viewModelScope

    val isEffectKeyFirstCompositionHandled = remember { mutableStateOf(false) }

    val isOpen = remember { mutableStateOf(false) }
    val shouldClose = remember { mutableStateOf(false) }
    val hasClosedOnce = remember { mutableStateOf(false) }

    // Only the first condition matching each type string is used.
    val bottomSheetCondition =
        element.conditions?.find { it.type == "bottom-sheet" } as EngageElementBottomSheetCondition?
    val modalCondition = element.conditions?.find { it.type == "modal" } as EngageElementModalCondition?

    val sheetState = if (bottomSheetCondition?.value?.closable == true) {
        rememberModalBottomSheetState(skipPartiallyExpanded = true)
    } else {
        // Rejecting every state change keeps the user from swiping or dragging a non-closable
        // sheet away.
        rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { false })
    }

    // Keyed on Unit, so this runs once when Element enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        ElementEffect(
            isEffectKeyFirstCompositionHandled,
            scope,
            session,
            element,
            viewModel
        )
    }

    // In views mode (no provider) a closed or destroyed element's ComposeView leaves its container.
    LaunchedEffect(shouldClose.value) {
        // A null engage means no provider data, which is the views mode.
        if (shouldClose.value && engage == null) {
            // If either cast fails, nothing is removed.
            val composeView = hostView.parent as? ComposeView
            (composeView?.parent as? ViewGroup)?.removeView(composeView)
        }
    }

    // Returning after the effects are declared stops the sheet, dialog or inline content from
    // showing, while the effect above still runs on the change.
    if (shouldClose.value) return

    // The composable lambda returned by ElementProviderLambda is invoked with the current composer
    // and zero change flags.
    val renderContent: @Composable () -> Unit = {
        ElementProviderLambda(
            activity,
            sheetState,
            hasClosedOnce,
            shouldClose,
            isOpen,
            modifier,
            focusManager,
            elements,
            scope,
            session,
            viewModel,
            element,
            bottomSheetCondition,
            modalCondition
        ).invoke(currentComposer, 0)
    }

    // A bottom-sheet condition takes precedence over a modal one when both are present.
    if (bottomSheetCondition != null) {
        ModalBottomSheet(
            onDismissRequest = {
                onBottomSheetDismiss(bottomSheetCondition, activity, shouldClose)
            },
            sheetState = sheetState,
            dragHandle = { BottomSheetDragHandleContent(bottomSheetCondition).invoke(currentComposer, 0) },
            content = {
                BottomSheetWrapper(renderContent)
            }
        )
    } else if (modalCondition != null) {
        Dialog(
            onDismissRequest = {
                onModalDismiss(modalCondition, activity, shouldClose)
            },
            content = {
                ElementCardLambda(modalCondition, shouldClose, renderContent)()
            }
        )
    } else {
        // Without either condition the content renders inline in the caller's layout.
        renderContent()
    }
}

/**
 * Closable modals hide themselves; otherwise dismissal is forwarded to the activity's back
 * handling and the dialog stays.
 */
private fun onModalDismiss(
    modalCondition: EngageElementModalCondition,
    activity: ComponentActivity?,
    shouldClose: MutableState<Boolean>
) {
    if (modalCondition.value!!.closable) {
        shouldClose.value = true
    } else {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}

private fun onBottomSheetDismiss(
    bottomSheetCondition: EngageElementBottomSheetCondition,
    activity: ComponentActivity?,
    shouldClose: MutableState<Boolean>
) {
    // A non-closable sheet first hands the back press to the activity, and the sheet is still
    // marked closed afterwards.
    if (!bottomSheetCondition.value!!.closable && activity != null) {
        activity.onBackPressedDispatcher.onBackPressed()
    }

    shouldClose.value = true
}

internal fun trackEvent(
    session: ElementSession?,
    event: String,
    data: Map<String, Any?>?
) {
    // The name is uppercased before lookup, so "view" would resolve a constant named VIEW, and
    // Enum.valueOf throws IllegalArgumentException when no constant matches; null data becomes an
    // empty map.
    session?.tracker?.track(EngageEvents.valueOf(event.uppercase()), data ?: emptyMap())
}
