package tech.talvodor.engage

import androidx.activity.compose.setContent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData
import tech.talvodor.blocks.DailyCounter
import tech.talvodor.engage.compose.EngageElement
import tech.talvodor.engage.compose.EngageElements
import tech.talvodor.engage.compose.EngagePlaceholder
import tech.talvodor.engage.compose.EngageProvider

/** Job 10: EngageProvider with EngageElement, EngageElements and EngagePlaceholder. */
@RunWith(RobolectricTestRunner::class)
class ComposeModeTest : EngageTestBase() {
    /** EngageProvider pointed at the stand-in; the Engage it makes is kept for the test's end. */
    @Composable fun provider(variables: Map<String, Any> = emptyMap(), content: @Composable () -> Unit) =
        EngageProvider("test-app", config = mapOf("apiUrl" to stub.url), variables = variables) {
            // Runs on each composition of the provider's content, and records nothing while the
            // provider holds no Engage.
            LocalProviderData.current.engage?.let { engages += it }
            content()
        }

    /**
     * The name comes only from the provider's variables map, and the wait needs both the filled
     * text and at least one onReady call.
     */
    @Test fun engageElementDrawsTheElementAndCallsOnReady() {
        var ready = 0
        activity.setContent {
            provider(variables = mapOf("name" to "Ada")) {
                EngageElement("welcome", onReady = { ready++ })
            }
        }
        waitFor("welcome drawn and ready") { shows("Hello Ada") && ready > 0 }
    }

    @Test fun engageElementsDrawsGlobalElementsAndFillsPlaceholdersAndCommitsOnePageView() {
        // The counters store outlives a test in the sandbox, so the visit is counted from here
        val counter = DailyCounter(activity.applicationContext)
        // Read before anything is composed, so the check is relative to what earlier tests left in
        // the store; a missing key reads as null and counts as 0.
        val visits = runBlocking { counter.readCount("visits.total") } ?: 0
        activity.setContent {
            provider {
                Column {
                    EngageElements(filters = listOf("targets"), autoCommitPageView = true)
                    EngagePlaceholder("slot_a")
                }
            }
        }
        waitFor("global and targeted elements") { shows("Global one") && shows("Targeted A") }
        waitFor("a visit counted") { (runBlocking { counter.readCount("visits.total") } ?: 0) > visits }
        // Demands exactly one more visit, so with 3 before, the store must read 4; a second
        // committed page view would fail this.
        assertEquals(visits + 1, runBlocking { counter.readCount("visits.total") })
    }

    @Test fun scrollStateFeedsTheScrollCondition() {
        lateinit var state: ScrollState
        activity.setContent {
            provider {
                // rememberScrollState keeps the same state across recompositions, so the lateinit
                // is set again to the same object.
                state = rememberScrollState()
                Column(Modifier.verticalScroll(state)) {
                    EngageElements(filters = listOf("scroll"), scrollState = state)
                    // Makes the column far taller than the window, so that maxValue is above 0 and
                    // there is room to scroll.
                    Box(Modifier.height(5000.dp))
                }
            }
        }
        // Waits for the elements request first, so the assertFalse below is not passing only
        // because nothing has been fetched yet.
        waitFor("elements fetched") { stub.requestedPaths.any { it.endsWith("/engage/elements") } }
        assertFalse(shows("Scrolled far"))
        // scrollTo is a suspend call, run to its end here; going to maxValue passes the half of
        // the scrollable height.
        runBlocking { state.scrollTo(state.maxValue) }
        // auto-scroll shows at 50% of the scrollable height
        waitFor("scrolled element") { shows("Scrolled far") }
    }
}
