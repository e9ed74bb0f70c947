/*
 * Tests autoCreate end to end and drives its delay and scroll rules directly. SlotActivity answers
 * the identifier slot_a with a generated view id, so an element can target a view by resource
 * name. freshActivity swaps in a new activity and container to act as a later screen. Tests read
 * the engage log through ShadowLog to see which elements were created or skipped, read
 * DailyCounter for stored view and visit counts, and move main-looper time forward. The last group
 * shares one flags map between ElementDelayTask and ScrollVisibilityCheck to check that a delay
 * and a scroll condition must both be reached before an element is shown or removed.
 */
package tech.talvodor.engage

import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tech.talvodor.blocks.DailyCounter
import tech.talvodor.blocks.ElementDelayTask
import tech.talvodor.blocks.ScrollVisibilityCheck
import tech.talvodor.blocks.dataStore
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementDelayCondition
import tech.talvodor.engage.network.responses.EngageElementScrollCondition
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/** An activity whose resources know the view id an app would declare as `R.id.slot_a`. */
class SlotActivity : ComponentActivity() {
    /**
     * Built once, on first use, over the activity's own assets, display metrics and configuration.
     */
    private val slotResources: Resources by lazy {
        val base = super.getResources()
        @Suppress("DEPRECATION")
        object : Resources(base.assets, base.displayMetrics, base.configuration) {
            // Only the id named slot_a resolves to SLOT_A; every other lookup falls through to the
            // normal behaviour.
            override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int =
                if (name == "slot_a" && defType == "id") SLOT_A else super.getIdentifier(name, defType, defPackage)
        }
    }

    /**
     * Every resource lookup through the activity, including identifier lookups by name, goes
     * through the wrapper.
     */
    override fun getResources(): Resources = slotResources

    /**
     * Generated once per process and shared by the activity and the test that gives the slot this
     * id.
     */
    companion object { val SLOT_A = View.generateViewId() }
}

/** Jobs 8 and 9: autoCreate with its display conditions, commitPageView; the rules behind them. */
@RunWith(RobolectricTestRunner::class)
class AutoCreateTest : EngageTestBase() {
    /**
     * A getter, so each read builds a new DailyCounter on the current activity.
     */
    private val counter get() = DailyCounter(activity)
    /**
     * Today minus offset days as yyyyMMdd, the day suffix of the counter keys written in the
     * counter test.
     */
    private fun day(offset: Int) = SimpleDateFormat("yyyyMMdd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -offset) }.time)

    /** The device counters live in one DataStore per process: start every test from none. */
    @Before fun clearCounters() { await { activity.dataStore.edit { it.clear() } } }

    private fun freshActivity(type: Class<out ComponentActivity> = ComponentActivity::class.java) {
        // setup() brings the activity up to resumed, so views can be added and shown.
        activity = Robolectric.buildActivity(type).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    /**
     * Counts log lines under the engage tag that say this slug was skipped.
     */
    private fun skipped(slug: String) = ShadowLog.getLogsForTag("Talvodor/Engage")
        .count { it.msg.contains("skipping element <$slug>") }

    /**
     * Slugs taken from "Creating element <slug>" lines, in log order, so the list shows the order
     * of creation.
     */
    private fun created() = ShadowLog.getLogsForTag("Talvodor/Engage").map { it.msg }
        .filter { it.contains("Creating element <") }.map { it.substringAfter('<').substringBefore('>') }

    @Test fun targetsAndGlobalContainerInPriorityOrder() {
        freshActivity(SlotActivity::class.java)
        // The slot gets the id SlotActivity returns for slot_a, which makes it the view an element
        // can target.
        val slot = FrameLayout(activity).apply { id = SlotActivity.SLOT_A }
        container.addView(slot)
        engage().config("debug", true).autoCreate(mutableListOf("targets"))
        waitFor("both elements") { shows("Targeted A") && shows("Global one") }
        // The targeted element is placed inside the slot as its only child.
        assertEquals(1, slot.childCount)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The global element sits directly in the activity's content view, found by its "e-" tag.
        assertEquals(content, content.findViewWithTag<View>("e-auto-global")?.parent)
        // auto-global (priority 5) before auto-a (priority 1), though the API serves auto-a first
        assertEquals(listOf("auto-global", "auto-a"), created())
    }

    @Test fun viewsCapStopsAnElementOnceItsViewIsCounted() {
        engage().autoCreate(mutableListOf("views"))
        waitFor("first showing") { shows("Seen once") }
        // The view is counted under the element's id, with a daily entry and a separate .total
        // entry.
        waitFor("the view counted") { await { counter.sumRecentCounts("views.e-auto-views", 0) } == 1 }
        assertEquals(1, await { counter.readCount("views.e-auto-views.total") })

        // The new activity acts as a later screen, while the counters stay in the process's
        // DataStore, so the cap still applies.
        freshActivity()
        engage().config("debug", true).autoCreate(mutableListOf("views"))
        // Once its single view is counted, the element is skipped instead of drawn.
        waitFor("second autoCreate") { skipped("auto-views") == 1 }
        assertFalse(shows("Seen once"))
    }

    @Test fun visitsWaitForCommittedPageViews() {
        val engage = engage().config("debug", true)
        engage.commitPageView()
        // Waits for the stub to receive the page-view event before autoCreate reads the visit
        // count.
        waitFor("one page view") { stub.events.count { it.get("type")?.asString == "page-view" } == 1 }
        engage.autoCreate(mutableListOf("visits"))
        // With one recorded visit the element's condition is not met, so it is skipped.
        waitFor("skipped with one visit") { skipped("auto-visits") == 1 }
        assertFalse(shows("Loyal visitor"))

        engage.commitPageView()
        waitFor("two page views") { stub.events.count { it.get("type")?.asString == "page-view" } == 2 }
        // Two committed page views give a visit count of 2.
        assertEquals(2, await { counter.sumRecentCounts("visits", 0) })
        engage.autoCreate(mutableListOf("visits"))
        waitFor("shown with two visits") { shows("Loyal visitor") }
    }

    @Test fun delayedElementWaitsForItsSeconds() {
        // auto-global (no conditions) shows at once: by then auto-delay's task is running
        engage().autoCreate(mutableListOf("delay", "targets"))
        waitFor("the element without delay") { shows("Global one") }
        // After 2 seconds of main-looper time the element is still absent, and one more second
        // shows it, so its delay is over 2 and at most 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(shows("After a while"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the delayed element") { shows("After a while") }
    }

    @Test fun scrollElementWaitsForItsThreshold() {
        // A 2000 px child in a 400 px high ScrollView leaves 2000 - 400 = 1600 px of scroll range.
        val scroll = ScrollView(activity).apply { addView(View(activity).apply { minimumHeight = 2000 }) }
        container.addView(scroll, FrameLayout.LayoutParams(100, 400))
        // The ScrollView is passed so that scroll conditions are measured on it.
        engage().autoCreate(mutableListOf("scroll", "targets"), scroll)
        waitFor("the element without scroll condition") { shows("Global one") }
        scrollTo(scroll, 400) // 25% of the 1600 px it can scroll
        assertFalse(shows("Scrolled far"))
        // 900 of 1600 is about 56%, so the element's threshold lies above 25% and no higher than
        // that.
        scrollTo(scroll, 900)
        waitFor("the scroll element") { shows("Scrolled far") }
    }

    @Test fun sumRecentCountsCoversTodayBackToTheGivenDay() {
        // Writes 1 count today, 2 yesterday, 4 three days ago and 8 four days ago, with nothing
        // two days ago.
        await { for ((offset, times) in listOf(0 to 1, 1 to 2, 3 to 4, 4 to 8)) repeat(times) { counter.incrementCount("x.${day(offset)}") } }
        // null covers today only, which gives 1.
        assertEquals(1, await { counter.sumRecentCounts("x", null) })
        // Back to yesterday gives 1 + 2 = 3.
        assertEquals(3, await { counter.sumRecentCounts("x", 1) })
        // Back to three days ago gives 1 + 2 + 0 + 4 = 7, leaving out the day with 8.
        assertEquals(7, await { counter.sumRecentCounts("x", 3) })
        // A negative number of days covers nothing, which gives 0.
        assertEquals(0, await { counter.sumRecentCounts("x", -1) })
        // incrementCount returns the new value: 8 + 1 = 9.
        assertEquals(9, await { counter.incrementCount("x.${day(4)}") })
    }

    // ElementDelayTask and ScrollVisibilityCheck share one flags map; these drive them directly.
    private val ruleEngage by lazy { engage() }
    private val global = "talvodor-engage-global-container"
    /**
     * The conditions list is exactly [delay, scroll], the order delayReached and scrolled cast
     * from.
     */
    private fun rule(delay: EngageElementDelayCondition, scroll: EngageElementScrollCondition) =
        EngageElement("e-rule", "test", emptyList(), listOf(delay, scroll), true, "Rule", "rule", null, null, null, null, "", "")
    private fun drawn(): View? = activity.findViewById<ViewGroup>(android.R.id.content)!!.findViewWithTag("e-rule")
    private fun delayReached(element: EngageElement, flags: MutableMap<String, Any>) {
        val conditions = element.conditions!!
        // Runs the delay task to completion, then idles the main looper so any view change it
        // posts is applied before the next assertion.
        runBlocking {
            ElementDelayTask(conditions[0] as EngageElementDelayCondition, ruleEngage.manager, element,
                conditions[1] as EngageElementScrollCondition, flags, element, global, null, null).run()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun scrolled(element: EngageElement, flags: MutableMap<String, Any>) {
        val conditions = element.conditions!!
        // check(60) passes a position beyond the condition's 50, so this call counts as the scroll
        // being reached.
        ScrollVisibilityCheck(flags, 50f, conditions[0] as EngageElementDelayCondition, ruleEngage.manager, element,
            conditions[1] as EngageElementScrollCondition, global, null, null, null, Ref.ObjectRef()).check(60)
        // Idles the looper so the view change from the check is applied.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun delayAndScrollShowOnlyOnceBothAreReached() {
        val element = rule(EngageElementDelayCondition(0, "delay", false), EngageElementScrollCondition(50, "scroll", false))
        // Scroll reached first: nothing is drawn until the delay completes with the same flags
        // map.
        val scrollFirst = mutableMapOf<String, Any>()
        scrolled(element, scrollFirst)
        assertNull(drawn())
        delayReached(element, scrollFirst)
        assertNotNull(drawn())

        // Removes the drawn view so the second order starts with nothing on screen.
        drawn()!!.let { (it.parent as ViewGroup).removeView(it) }
        // Delay reached first, then scroll, which again shows the element only after the second.
        val delayFirst = mutableMapOf<String, Any>()
        delayReached(element, delayFirst)
        assertNull(drawn())
        scrolled(element, delayFirst)
        assertNotNull(drawn())
    }

    @Test fun hidingDelayAndScrollRemoveOnlyOnceBothAreReached() {
        // With both flags true, the conditions hide rather than show: the element is drawn first
        // and removed once both are reached, in either order.
        val element = rule(EngageElementDelayCondition(0, "delay", true), EngageElementScrollCondition(50, "scroll", true))
        for (delayFirst in listOf(true, false)) {
            // Draws e-rule straight into the global container before either condition fires.
            ruleEngage.manager.renderElement(global, element, null)
            waitFor("the element drawn at once") { drawn() != null }
            // A new flags map for each order, so the first pass leaves no state behind.
            val flags = mutableMapOf<String, Any>()
            if (delayFirst) delayReached(element, flags) else scrolled(element, flags)
            assertNotNull(drawn())
            if (delayFirst) scrolled(element, flags) else delayReached(element, flags)
            assertNull(drawn())
        }
    }

    @Test fun hidingDelayRemovesWhatScrollShowed() {
        // The delay hides while the scroll shows, so reaching the scroll draws the element and the
        // delay then removes it.
        val element = rule(EngageElementDelayCondition(0, "delay", true), EngageElementScrollCondition(50, "scroll", false))
        val flags = mutableMapOf<String, Any>()
        scrolled(element, flags)
        assertNotNull(drawn())
        delayReached(element, flags)
        assertNull(drawn())
    }
}
