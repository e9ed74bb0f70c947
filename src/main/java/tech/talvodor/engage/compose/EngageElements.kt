/*
 * Connects the engage instance and target map from the provider composition local to the screen.
 * Scroll positions are pushed into a replaying shared flow that auto-creation reads. Elements it
 * displays go either into this composable's own state list, which it renders, or into the shared
 * target map under their target id. Event handlers are registered before auto-creation starts, and
 * the page view is committed only after auto-creation returns. Leaving the composition empties
 * both the target map and the global list.
 */
package tech.talvodor.engage.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import tech.talvodor.blocks.Element
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData
import tech.talvodor.blocks.onClick
import tech.talvodor.blocks.onDestroy
import tech.talvodor.blocks.onError
import tech.talvodor.blocks.onReady
import tech.talvodor.blocks.onSeen
import tech.talvodor.engage.ClickEvent
import tech.talvodor.engage.DestroyEvent
import tech.talvodor.engage.ErrorEvent
import tech.talvodor.engage.FieldError
import tech.talvodor.engage.FormEvent
import tech.talvodor.engage.ReadyEvent
import tech.talvodor.engage.SeenEvent
import tech.talvodor.engage.onFormSubmit
import tech.talvodor.engage.network.responses.EngageElement

@Composable
fun EngageElements(
    filters: List<String>? = null,
    autoCommitPageView: Boolean? = false,
    scrollState: ScrollState? = null,
    onReady: ((ReadyEvent) -> Unit)? = null,
    onSeen: ((SeenEvent) -> Unit)? = null,
    onClick: ((ClickEvent) -> Unit)? = null,
    onFormSubmit: (suspend (FormEvent) -> List<FieldError>?)? = null,
    onDestroy: ((DestroyEvent) -> Unit)? = null,
    onError: ((ErrorEvent) -> Unit)? = null
) {
    // When engage is null, every call below is skipped, so no handlers, elements or page view are
    // set up.
    val (engage, targets) = LocalProviderData.current
    var commitedPageview by remember { mutableStateOf(false) }
    val globalElements = remember { mutableStateListOf<EngageElement>() }
    // With replay 1 and DROP_OLDEST, emit never suspends, and a late collector still receives the
    // latest offset.
    val scrollFlow = remember {
        mutableStateOf(MutableSharedFlow<Int>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST))
    }

    // Restarts on every scroll offset change; with no scroll state it emits 0 once.
    LaunchedEffect(scrollState?.value) {
        scrollFlow.value.emit(scrollState?.value ?: 0)
    }

    // Keyed on Unit, so it runs once; callbacks are read at first composition, maxScroll once laid out;
    // later changes are ignored.
    LaunchedEffect(Unit) {
        // once = false keeps each handler firing for every event, not just the first.
        engage?.onReady(once = false) {
            onReady?.invoke(it)
        }?.onSeen(once = false) {
            onSeen?.invoke(it)
        }?.onClick(once = false) {
            onClick?.invoke(it)
        }?.onFormSubmit(once = false) {
            // A missing handler yields an empty list, so the submission reports no field errors.
            onFormSubmit?.invoke(it) ?: emptyList()
        }?.onDestroy(once = false) {
            onDestroy?.invoke(it)
        }?.onError(once = false) {
            onError?.invoke(it)
        }
        // The scrollable height is known once the scroll container is laid out
        snapshotFlow { scrollState?.maxValue }.first { it != Int.MAX_VALUE }
        // This line is reached only once the wait above ends; with a null scroll state that wait
        // ends at once, because null is never Int.MAX_VALUE.
        engage?.autoCreate(
            filters = filters?.toMutableList(),
            scrollFlow = if (scrollState != null) scrollFlow.value else null,
            scrollHeight = scrollState?.maxValue?.toFloat() ?: 0f,
            onDisplay = { targetId, element ->
                // Elements for the global container are rendered by this composable itself
                if (targetId == "talvodor-engage-global-container") {
                    globalElements.add(element)
                    // The early return keeps global elements out of the targets map.
                    return@autoCreate
                }
                targets[targetId] = targets[targetId]?.plus(element) ?: listOf(element)
            },
            onHide = { targetId ->
                // Hiding empties the element's place, like a target's list: globals are drawn here
                if (targetId == "talvodor-engage-global-container") globalElements.clear()
                targets.remove(targetId)
            }
        )
        // A null setting counts as false, so the page view is committed only on an explicit true.
        if (autoCommitPageView == true && !commitedPageview) {
            engage?.commitPageView()
            commitedPageview = true
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // This clears the whole shared map, including targets this call did not fill.
            targets.clear()
            globalElements.clear()
        }
    }

    // Reading the snapshot list recomposes on each add or clear; elements are drawn full width in
    // the order they arrived.
    globalElements.forEach {
        Element(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            element = it
        )
    }
}
