package tech.talvodor.engage

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.talvodor.blocks.dataStore
import tech.talvodor.stubs.EngageApiStub
import java.io.File

/** Starts the API stand-in and an activity with a container; the library is pointed at the stand-in. */
abstract class EngageTestBase {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var stub: EngageApiStub
    lateinit var activity: ComponentActivity
    lateinit var container: FrameLayout

    @Before fun startStandIn() {
        stub = EngageApiStub(File("src/test/resources/engage/elements"), File("src/test/resources/engage/files")).start()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After fun stopStandIn() { settleCounters(); stub.shutdown() }

    /** Runs [block] off the main thread, idling the main looper until it ends. */
    fun <T> await(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        waitFor("the counters") { result.isCompleted }
        return runBlocking { result.await() }
    }

    /** Every Engage the test made, so that its end can cancel the work they set going. */
    val engages = mutableSetOf<Engage>()

    /**
     * Ends the device counters' writes. DataStore runs an edit in its caller's context (the main
     * looper here); one left waiting there when a test ends blocks the process-wide store for every
     * later test. So the view model scopes, where the library counts, are cancelled first: no edit
     * of theirs posts a transform any more, and one posted already fails on the next idle. The
     * store then answers one empty edit, sent after all of theirs.
     */
    fun settleCounters() {
        engages.forEach { it.manager.viewModel.viewModelScope.cancel() }
        shadowOf(Looper.getMainLooper()).idle()
        await { activity.dataStore.edit { } }
    }

    fun engage(mode: String = Engage.MODE_VIEWS) =
        Engage("test-app", activity, mode).config("apiUrl", stub.url).also { engages += it }

    /** Runs the main looper until [condition] holds, while the network threads work. */
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(15)
        }
    }

    /** Scrolls; Robolectric draws no frames, so the scroll change is dispatched as a frame's draw would. */
    fun scrollTo(scroll: ScrollView, y: Int) {
        scroll.scrollTo(0, y)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
            .apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether [text] is on screen: in compose semantics, or in a TextView of the activity or a dialog. */
    fun shows(text: String): Boolean = runCatching {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }.getOrDefault(false) || roots().any { textViews(it).any { view -> view.text.contains(text) } }

    fun roots(): List<View> = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }

    fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> if (view.isShown) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
