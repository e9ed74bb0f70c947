package tech.talvodor.blocks

import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementDelayCondition
import tech.talvodor.engage.network.responses.EngageElementScrollCondition
import tech.talvodor.engage.network.responses.EngageElementTargetCondition
import tech.talvodor.engage.network.responses.EngageElementViewsCondition
import tech.talvodor.engage.network.responses.EngageElementViewsPerDayCondition
import tech.talvodor.engage.network.responses.EngageElementVisitsCondition
import tech.talvodor.engage.network.responses.EngageElementVisitsPerDayCondition

/**
 * autoCreate: asks the API for the elements matching the filters, then shows each where and when
 * its conditions say.
 *
 * - priority: elements are handled highest priority first;
 * - views / viewsPerDay: at most `value` views in all / at most `times` views within the last
 *   `days` days (views are counted by ViewCountUpdater on each commit);
 * - visits / visitsPerDay: at least `value` visits in all / at least `times` visits within the last
 *   `days` days (visits are counted by commitPageView);
 * - delay: seconds before showing (ElementDelayTask); scroll: a percentage of the scroll target
 *   reached (ScrollVisibilityObserver), from the target's scroll changes in views mode or from
 *   scrollFlow in compose mode; a `hide` variant shows the element at once and removes it when
 *   its condition is met;
 * - target: the view id to draw into, else the global container (ElementMounter).
 */
internal class ElementListMounter(
    private val controller: EngageController,
    private val filters: List<String>?,
    private val scrollTarget: ViewGroup?,
    private val scrollFlow: MutableSharedFlow<Int>?,
    private val onDisplay: ((String, EngageElement) -> Unit)?,
    private val onHide: ((String) -> Unit)?,
    private val scrollHeight: Float?,
) {
    private val viewModel = controller.viewModel
    private val logger = viewModel.session.logger

    suspend operator fun invoke() {
        // The filters are what "filter" display conditions of the blocks test.
        viewModel.updateItems(filters)

        val response = viewModel.session.apiClient.autoCreateElements(filters, true)
        if (response == null) {
            logger.logError("Could not fetch elements for filters $filters")
            return
        }

        for (element in response.elements.sortedByDescending { controller.getPriority(it) }) {
            if (!meetsCounts(element)) {
                logger.logDebug("View or visit conditions not met, skipping element <${element.slug}>")
                continue
            }
            mount(element)
        }
    }

    /**
     * The views caps and the visits minimums; without a context (no counter) nothing is counted,
     * so every count reads 0.
     */
    private suspend fun meetsCounts(element: EngageElement): Boolean {
        val counter = viewModel.session.dailyCounter
        val conditions = element.conditions ?: return true

        for (condition in conditions) {
            val met = when (condition) {
                is EngageElementViewsCondition ->
                    (counter?.readCount("views.${element.id}.total") ?: 0) < condition.value
                is EngageElementViewsPerDayCondition ->
                    (counter?.sumRecentCounts("views.${element.id}", condition.value.days - 1) ?: 0) < condition.value.times
                is EngageElementVisitsCondition ->
                    (counter?.readCount("visits.total") ?: 0) >= condition.value
                is EngageElementVisitsPerDayCondition ->
                    (counter?.sumRecentCounts("visits", condition.value.days - 1) ?: 0) >= condition.value.times
                else -> true
            }
            if (!met) return false
        }
        return true
    }

    private fun mount(element: EngageElement) {
        val conditions = element.conditions ?: emptyList()
        val targetId = conditions.filterIsInstance<EngageElementTargetCondition>().firstOrNull()?.value
            ?: "talvodor-engage-global-container"
        val delayCondition = conditions.filterIsInstance<EngageElementDelayCondition>().firstOrNull()
        val scrollCondition = conditions.filterIsInstance<EngageElementScrollCondition>().firstOrNull()

        // With no delay or scroll condition, or only hiding ones, the element shows at once.
        if ((delayCondition == null || delayCondition.hide) && (scrollCondition == null || scrollCondition.hide)) {
            controller.commitElement(element)
            controller.renderElement(targetId, element, onDisplay)
        }

        // Shared by the delay and scroll tasks: "delay" and "scroll" once reached, "destroyed"
        // once removed.
        val flags = mutableMapOf<String, Any>()

        if (delayCondition != null) {
            viewModel.viewModelScope.launch {
                ElementDelayTask(
                    delayCondition,
                    controller,
                    element,
                    scrollCondition,
                    flags,
                    element,
                    targetId,
                    onHide,
                    onDisplay
                ).run()
            }
        }

        if (scrollCondition != null) {
            observeScroll(element, targetId, scrollCondition, delayCondition, flags)
        }
    }

    private fun observeScroll(
        element: EngageElement,
        targetId: String,
        scrollCondition: EngageElementScrollCondition,
        delayCondition: EngageElementDelayCondition?,
        flags: MutableMap<String, Any>
    ) {
        val listener = Ref.ObjectRef<ViewTreeObserver.OnScrollChangedListener>()
        val flow: MutableSharedFlow<Int>
        val threshold: Float

        if (scrollFlow != null) {
            // Compose mode: scroll offsets in pixels, against the scrollable height given.
            flow = scrollFlow
            threshold = scrollCondition.value / 100f * (scrollHeight ?: 0f)
        } else if (scrollTarget != null) {
            // Views mode: the target's scroll changes, as a percentage of how far it can scroll
            // (read when it scrolls, once it is laid out).
            flow = MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            threshold = scrollCondition.value.toFloat()
            listener.element = ViewTreeObserver.OnScrollChangedListener {
                val range = (scrollTarget.getChildAt(0)?.height ?: 0) - scrollTarget.height
                flow.tryEmit(if (range > 0) scrollTarget.scrollY * 100 / range else 0)
            }
            scrollTarget.viewTreeObserver.addOnScrollChangedListener(listener.element)
        } else {
            logger.logWarning("No scroll target, the scroll condition of element <${element.slug}> can't be met")
            return
        }

        viewModel.viewModelScope.launch {
            ScrollVisibilityObserver(
                flow,
                flags,
                threshold,
                delayCondition,
                controller,
                element,
                scrollCondition,
                targetId,
                onHide,
                onDisplay,
                scrollTarget,
                listener
            ).observe()
        }
    }
}
