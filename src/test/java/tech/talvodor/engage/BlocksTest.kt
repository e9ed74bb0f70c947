package tech.talvodor.engage

import android.view.View
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 4: every block type draws, with variables, display conditions, fonts and images. */
// a tall screen, so that the whole element is laid out
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class BlocksTest : EngageTestBase() {
    private fun textView(text: String): TextView = roots().flatMap { textViews(it) }.first { it.text.toString() == text }

    private fun View.location() = IntArray(2).also { getLocationInWindow(it) }

    @Test fun everyBlockTypeDrawsWithItsImageAndFont() {
        val engage = engage()
        engage.createElement("blocks", container)
        val texts = listOf("Block title", "Plain text", "Press", "First item", "Second item", "See more", "Clickable text", "Link text", "Over a missing image", "Day", "Left", "Right")
        waitFor("the blocks' texts") { texts.all { shows(it) } }
        waitFor("the image, the list's SVG bullet and the font from the stand-in") {
            stub.requestedPaths.containsAll(listOf("/files/square.png", "/files/bullet.svg", "/files/Mono.ttf", "/files/missing.png"))
        }
        // the text naming the custom font is drawn with the downloaded typeface
        waitFor("the text in the downloaded font") {
            engage.manager.fontLoader?.fonts?.get("Mono")?.let { it === textView("Plain text").typeface } == true
        }

        // the row's columns side by side, once the image has its size
        waitFor("the row laid out") { textView("Left").width > 0 }
        val left = textView("Left").location()
        val right = textView("Right").location()
        assertTrue("Left ${left.toList()} before Right ${right.toList()}", left[0] < right[0])
        assertEquals(left[1], right[1])

        // the foldable unfolds on a click on its "See more" blocks
        assertFalse(shows("Folded text"))
        val seeMore = textView("See more").location()
        val clickables = compose.onAllNodes(hasClickAction())
        val toggle = clickables.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInWindow.contains(Offset(seeMore[0] + 1f, seeMore[1] + 1f)) }
            .minByOrNull { it.value.boundsInWindow.height }
        assertNotNull("a clickable node under See more", toggle)
        clickables[toggle!!.index].performClick()
        waitFor("the folded text") { shows("Folded text") && shows("See less") }
    }

    @Test fun variablesFillTextsAndDriveDisplayConditions() {
        val engage = engage().variables("name", "Ada").variables("promo", "yes")
        engage.createElement("welcome", container)
        engage.createElement("blocks", container)
        waitFor("both elements") { shows("Hello Ada") && shows("Plain text") }
        assertFalse(shows("Only without promo"))

        // the condition is read when an element is drawn: drawn again after the change, the block shows
        container.removeAllViews()
        engage.variables("promo", "no").createElement("blocks", container)
        waitFor("the block once promo is no") { shows("Only without promo") }
    }
}
