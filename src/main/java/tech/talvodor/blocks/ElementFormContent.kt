/*
 * Passes every argument, in the order received, to ElementContent and composes its Content(), so
 * the blocks read and write the caller's own seen and closed state holders.
 */
package tech.talvodor.blocks

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition
import tech.talvodor.engage.network.responses.EngageElementModalCondition

/**
 * The content inside the element's form provider: the element's blocks (ElementContent), with the
 * seen flag and the closed state the element shares.
 */
@Composable
internal fun ElementFormContent(
    modifier: Modifier,
    scope: CoroutineScope?,
    session: ElementSession?,
    element: EngageElement,
    viewModel: EngageViewModel?,
    seenState: MutableState<Boolean>,
    bottomSheetCondition: EngageElementBottomSheetCondition?,
    modalCondition: EngageElementModalCondition?,
    activity: ComponentActivity?,
    closedState: MutableState<Boolean>
) {
    // The call is positional, and seenState and closedState are both MutableState<Boolean>, so
    // swapping them would still compile but mix up the seen flag and the closed state.
    ElementContent(
        modifier,
        scope,
        session,
        element,
        viewModel,
        seenState,
        bottomSheetCondition,
        modalCondition,
        activity,
        closedState
    ).Content()
}
