package tech.talvodor.engage

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Jobs 2 and 3: createElement in views mode, its lifecycle events to listeners and the API, once and off. */
@RunWith(RobolectricTestRunner::class)
class CreateElementTest : EngageTestBase() {
    // The first composition in a fresh sandbox is slow on a busy machine.
    private val firstDraw = 30_000L

    private fun posted() = stub.events.map { it.get("type")?.asString }

    @Test fun createElementDrawsAndFiresReadyThenSeen() {
        val fired = CopyOnWriteArrayList<String>() // SEEN arrives on a background thread
        engage()
            .onReady { fired += "ready:${it.element.slug}" }
            .onSeen { fired += "seen:${it.element.slug}" }
            .createElement("welcome", container)
        waitFor("READY and SEEN", firstDraw) { fired.size >= 2 }
        // Checked after the count reaches two, so a third callback arriving first, or SEEN before
        // READY, fails the test.
        assertEquals(listOf("ready:welcome", "seen:welcome"), fired)
        assertTrue(shows("Hello"))
        waitFor("impression and view posted") { posted().containsAll(listOf("impression", "view")) }
    }

    @Test fun elementBelowTheWindowIsSeenOnlyOnceAScrollBringsItIn() {
        val fired = CopyOnWriteArrayList<String>()
        val below = FrameLayout(activity)
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // A 6000-pixel spacer above the element's container puts that container outside the
        // window.
        column.addView(View(activity), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6000))
        column.addView(below)
        val scroll = ScrollView(activity).apply { addView(column) }
        activity.setContentView(scroll)
        engage().onReady { fired += "ready" }.onSeen { fired += "seen" }.createElement("welcome", below)
        // READY and the impression arrive while the element is still off screen.
        waitFor("READY and the impression", firstDraw) { fired.isNotEmpty() && "impression" in posted() }
        val settled = System.currentTimeMillis() + 500
        // Keeps idling the looper for half a second, giving a late SEEN a chance to arrive before
        // the checks below state that it has not.
        waitFor("a settle") { System.currentTimeMillis() > settled }
        assertEquals(listOf("ready"), fired)
        assertFalse("view" in posted())
        // The base class's scrollTo also dispatches the scroll change, since Robolectric draws no
        // frames; 6000 pixels brings the container into view.
        scrollTo(scroll, 6000)
        waitFor("SEEN and the view posted") { "seen" in fired && "view" in posted() }
    }

    @Test fun unknownSlugFiresErrorAndDrawsNothing() {
        val errors = CopyOnWriteArrayList<ErrorEvent>()
        var ready = false
        engage().onError { errors += it }.onReady { ready = true }.createElement("no-such-element", container)
        waitFor("ERROR", firstDraw) { errors.isNotEmpty() }
        assertEquals("no-such-element", errors.single().element.slug)
        // The message is expected to name the slug; orEmpty lets a null message fail the check
        // rather than throw.
        assertTrue(errors.single().message.orEmpty().contains("no-such-element"))
        assertFalse(ready)
        // No child in the container means nothing was attached for the unknown slug.
        assertEquals(0, container.childCount)
    }

    @Test fun onceListenerFiresOnceAndOffSilencesAnEvent() {
        var once = 0
        var always = 0
        var seen = 0
        val engage = engage()
            .onReady(once = true) { once++ }
            .onReady { always++ }
            .onSeen { seen++ }
            .off(EngageEvents.SEEN)
        engage.createElement("welcome", container)
        waitFor("first READY", firstDraw) { always == 1 }
        engage.createElement("blocks", container)
        waitFor("second READY") { always == 2 }
        // both elements were seen (a view posted for each), yet the silenced SEEN reached no one
        waitFor("both views posted") { posted().count { it == "view" } == 2 }
        // Two READY events reached the listeners, yet the once listener ran a single time.
        assertEquals(1, once)
        assertEquals(0, seen)
    }
}
