package tech.talvodor.example

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.talvodor.stubs.EngageApiStub
import java.io.File

/**
 * Runs the example (`mvn -B -q -Pexample test`): starts the API stand-in on example/elements and
 * example/files, launches each Activity under Robolectric, presses the signup form's submit with the
 * email empty, then filled, and prints what was drawn, the events the listeners got and what the
 * stand-in recorded; saves a screenshot of each Activity's window under target/ (in the graphics mode the
 * pom sets: NATIVE; LEGACY where Robolectric has no native graphics, which can't draw compose icons).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ExampleRunner {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun run1ViewsActivity() = run(ViewsActivity::class.java, "views") { (it as ViewsActivity).received }

    @Test fun run2ComposeActivity() = run(ComposeActivity::class.java, "compose") { (it as ComposeActivity).received }

    private fun run(type: Class<out ComponentActivity>, name: String, received: (ComponentActivity) -> List<String>) {
        val stub = EngageApiStub(File("example/elements"), File("example/files")).start()
        try {
            val intent = Intent().putExtra("apiUrl", stub.url)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("== $name mode (${type.simpleName})")
            waitFor("the elements") { texts(activity).containsAll(listOf("Hello Ada, welcome to the example", "Get the newsletter", "News for everyone", "A promo in a dialog")) }
            waitFor("SEEN") { received(activity).any { it.startsWith("SEEN") } }
            var shown = texts(activity).onEach { println("drawn: $it") }
            // Each step, then the texts it brought on screen.
            fun step(what: String, wait: () -> Boolean = { true }, action: () -> Unit) {
                action()
                waitFor(what, condition = wait)
                (texts(activity) - shown.toSet()).forEach { println("  then drawn: $it") }
                shown = texts(activity)
            }
            step("the CLICK event", { received(activity).any { it.startsWith("CLICK") } }) { press(activity, "Tell me more") }
            step("the link's click", { stub.events.any { "example.org" in it.toString() } }) { press(activity, "Visit example.org") }
            step("the form's message", { texts(activity).any { "not valid" in it || "required" in it } }) { press(activity, "Subscribe") }
            step("the email") { println("type: ada@example.org"); compose.onNode(hasSetTextAction()).performTextInput("ada@example.org") }
            step("the submission", { stub.submissions.isNotEmpty() && "Thanks for subscribing!" in texts(activity) }) { press(activity, "Subscribe") }
            received(activity).forEach { println("event: $it") }
            stub.events.forEach { println("stand-in event: $it") }
            stub.submissions.forEach { println("stand-in submission: $it") }
            val mode = System.getProperty("robolectric.graphicsMode")
            runCatching { screenshot(activity) }.onFailure { println("no screenshot in $mode graphics mode: $it") }.onSuccess { bitmap ->
                val png = File("target/example-$name.png")
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: $png ($mode graphics mode)")
            }
        } finally {
            stub.shutdown()
        }
    }

    /** Runs the main looper until [condition] holds, while the network threads work; says so when it never does. */
    private fun waitFor(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) return println("(waited in vain for $what)")
            Thread.sleep(15)
        }
    }

    /** The texts on screen: TextViews of the window and shown dialogs (blocks draw texts with them), then compose semantics. */
    private fun texts(activity: ComponentActivity): List<String> {
        val views = roots(activity).flatMap { textViews(it) }.map { it.text.toString() }
        val semantics = runCatching {
            compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            }
        }.getOrDefault(emptyList())
        return (views + semantics).filter { it.isNotBlank() }.distinct()
    }

    private fun roots(activity: ComponentActivity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }

    private fun textViews(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Taps the middle of the TextView that shows [label] (button labels are TextViews), as a finger would, on the
     * compose view that holds it: in views mode a global element lies over the layout and would take the tap.
     */
    private fun press(activity: ComponentActivity, label: String) {
        val view = roots(activity).flatMap { textViews(it) }.lastOrNull { it.text.toString() == label }
            ?: return println("(no \"$label\" on screen)")
        val host = generateSequence(view.parent) { it.parent }.filterIsInstance<ViewRootForTest>().first().view
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { host.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val x = at[0] - origin[0] + view.width / 2f
            val y = at[1] - origin[1] + view.height / 2f
            MotionEvent.obtain(time, time + 50, action, x, y, 0).also { host.dispatchTouchEvent(it) }.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("press: $label")
    }

    /** The Activity's window drawn into a bitmap, with a shown dialog drawn over it, centred. */
    private fun screenshot(activity: ComponentActivity): Bitmap {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }.forEach { dialog ->
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
