/*
 * Renders an element's blocks in a full-width column and reports a view event the first time
 * enough of the column is on screen. Content passes each block of element.content, in list order,
 * to renderEngageBlock with click, event-trigger and destroy handlers built from the same scope,
 * session and element. Every global layout pass calls trackVisibility with the host view's root
 * view. It compares the column's clipped window height with its own height. visibleState is shared
 * with the caller and acts as a once-only latch: after it turns true, later passes do nothing
 * until something sets it back to false.
 */
package tech.talvodor.blocks

import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementBottomSheetCondition
import tech.talvodor.engage.network.responses.EngageElementModalCondition

/**
 * The scope, session, view model, activity and both display conditions may be null. openState is
 * handed to the destroy handler as its destroyedState.
 */
internal class ElementContent(
    private val modifier: Modifier,
    private val scope: CoroutineScope?,
    private val session: ElementSession?,
    private val element: EngageElement,
    private val viewModel: EngageViewModel?,
    private val visibleState: MutableState<Boolean>,
    private val bottomSheetCondition: EngageElementBottomSheetCondition?,
    private val modalCondition: EngageElementModalCondition?,
    private val activity: ComponentActivity?,
    private val openState: MutableState<Boolean>
) {
    companion object {
        // Fires the view event once, as soon as at least 30% of the element is visible.
        private fun trackVisibility(visibleState: MutableState<Boolean>, scope: CoroutineScope?, session: ElementSession?, element: EngageElement, viewModel: EngageViewModel?, coordinates: LayoutCoordinates, rootView: View) {
            // Compose clips window bounds only to the root of its composition (in views mode the
            // element's own ComposeView), so they are clipped to the window's root view too.
            val boundsRoot = coordinates.boundsInWindow()
                .intersect(Rect(0f, 0f, rootView.width.toFloat(), rootView.height.toFloat()))
            // Only the height of these bounds is used, as the denominator of the percentage.
            val boundsParent = coordinates.boundsInParent()

            // When the column lies wholly outside the window, the intersection has bottom above
            // top, so the raw height is negative and is clamped to 0.
            val visibleHeight = (boundsRoot.bottom - boundsRoot.top).coerceAtLeast(0f)
            val totalHeight = boundsParent.bottom - boundsParent.top
            // The clipped bounds are what is inside the window, so a 300px visible slice of a
            // 1000px column gives 30% and fires; a column outside the window gives 0. A scroll that
            // moves the ComposeView runs this again. A zero-height column gives 0/0 = NaN, which
            // never passes the check.
            val visiblePercentage = (visibleHeight / totalHeight) * 100

            // At exactly 30% it fires, while 299px of 1000px gives 29.9% and does not. The latch
            // is checked here, so each later layout pass skips the event.
            if (visiblePercentage >= 30f && !visibleState.value) {
                // The latch is set before the coroutine starts, so layout passes that run while
                // the launch is pending cannot send a second event.
                visibleState.value = true
                // With a null scope no event is sent, yet the latch stays true, so this element is
                // not tracked again while the state stays true.
                scope?.launch {
                    // The event object is built and then run at once through its invoke operator.
                    ElementViewEvent(
                        session = session,
                        element = element,
                        viewModel = viewModel
                    )()
                }
            }
        }
    }
    
    @Composable
    fun Content() {
        // The view is read during composition because the onGloballyPositioned lambda is not
        // composable; its root view is looked up on each callback.
        val hostView = LocalView.current
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .onGloballyPositioned { coordinates ->
                    trackVisibility(
                        visibleState = visibleState,
                        scope = scope,
                        session = session,
                        element = element,
                        viewModel = viewModel,
                        coordinates = coordinates,
                        rootView = hostView.rootView
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each block gets new handler objects on every recomposition.
            element.content.forEach { block ->
                renderEngageBlock(
                    block = block,
                    element = element,
                    onClick = ElementClickHandler(
                        scope = scope,
                        viewModel = viewModel,
                        element = element
                    ),
                    onEvent = TriggerEventRef(
                        session = session,
                        element = element
                    ),
                    onDestroy = ElementDestroyRef(
                        scope = scope,
                        bottomSheetCondition = bottomSheetCondition,
                        modalCondition = modalCondition,
                        activity = activity,
                        destroyedState = openState,
                        session = session,
                        element = element
                    )
                )
            }
        }
    }
}
