/*
 * Drives whole elements through Robolectric and the Compose test rule. An engage instance from
 * EngageTestBase creates elements by slug in the container. Each test presses buttons and then
 * polls with waitFor until listeners, the stub's recorded events, started activities or dialogs
 * show the effect. press finds a button's TextView by its text and clicks the clickable semantics
 * node whose window bounds contain the view's centre. An @After step waits for Compose to go idle
 * so no test starts with a pending frame.
 */
package tech.talvodor.engage

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.platform.ComposeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 6 and 7: button actions (url, event, destroy) and modal / bottom-sheet presentation. */
@RunWith(RobolectricTestRunner::class)
class ActionsTest : EngageTestBase() {
    /** Button texts are TextViews inside AndroidView: clicks the clickable node drawn around the text. */
    private fun press(text: String) {
        // Takes the first TextView among all roots whose text contains the label, so a label must
        // not also appear in an earlier text.
        val view = roots().flatMap { textViews(it) }.first { it.text.contains(text) }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The TextView's centre in window coordinates.
        val centre = Offset(at[0] + view.width / 2f, at[1] + view.height / 2f)
        val nodes = compose.onAllNodes(hasClickAction())
        // If no clickable node contains the centre, indexOfFirst gives -1 and the lookup fails.
        nodes[nodes.fetchSemanticsNodes().indexOfFirst { centre in it.boundsInWindow }].performClick()
    }

    /** A test that ends mid-frame (a press's ripple) leaves a recomposer Robolectric never idles, which stalls the next test. */
    @After fun settle() = compose.waitForIdle()

    /**
     * Counts the events the stub received whose type field is "click".
     */
    private fun clicks() = stub.events.count { it.get("type")?.asString == "click" }

    @Test fun urlButtonOpensTheLinkWithTheReturnUrlUnlessPrevented() {
        val links = mutableListOf<String>()
        // The return URL contains ':', '/', '?' and a space, which the expected link carries
        // form-encoded as app%3A%2F%2Fhome%3Fa+b.
        val engage = engage().config("customReturnUrl", "app://home?a b").onExternalLinkClick { links += it.url }
        engage.createElement("actions", container)
        waitFor("buttons") { shows("Open link") }
        press("Open link")
        // Waits for both the listener call and a started activity, because neither one implies the
        // other.
        waitFor("the link") { links.size == 1 && shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        // The link opens as an ACTION_VIEW intent whose data is the target URL with the return URL
        // appended as back.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/go?back=app%3A%2F%2Fhome%3Fa+b", intent.dataString)
        // The listener receives the same URL the intent opens.
        assertEquals(intent.dataString, links[0])
        waitFor("a click event") { clicks() == 1 }

        // Registers a second listener that prevents the default; the first stays registered, so
        // one press adds two entries.
        engage.onExternalLinkClick(preventDefaultClick = true) { links += it.url }
        press("Open link")
        waitFor("both listeners") { links.size == 3 && clicks() == 2 }
        // With preventDefault, no activity starts, yet the click event is still sent.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test fun eventButtonAndClickableFireClickAndDestroyRemovesTheElement() {
        val clicked = mutableListOf<ClickEvent>()
        val destroyed = mutableListOf<DestroyEvent>()
        engage().onClick { clicked += it }.onDestroy { destroyed += it }.createElement("actions", container)
        waitFor("buttons") { shows("Fire event") }
        press("Fire event")
        waitFor("CLICK") { clicked.isNotEmpty() }
        // A button click carries its event name, the button id and the element's slug.
        assertEquals("promo-click", clicked[0].name)
        assertEquals("promo", clicked[0].id)
        assertEquals("actions", clicked[0].element.slug)
        press("Tap the card")
        waitFor("CLICK from the clickable") { clicked.size == 2 }
        // The clickable's event also reports its type, "clickable".
        assertEquals(listOf("card-click", "card", "clickable"), clicked[1].let { listOf(it.name, it.id, it.type) })

        press("Close me")
        waitFor("DESTROY") { destroyed.isNotEmpty() }
        // DESTROY reports the id of the button that closed the element.
        assertEquals("closer", destroyed[0].buttonId)
        // Idles Compose on each poll until no ComposeView remains among the container's direct
        // children.
        waitFor("the element gone") { compose.waitForIdle(); (0 until container.childCount).none { container.getChildAt(it) is ComposeView } }
        // The closing press is also a click, so three click events reach the stub.
        waitFor("three click events") { clicks() == 3 }
    }

    @Test fun modalShowsInADialogAndItsCloseIconClosesIt() {
        engage().createElement("modal", container)
        // The modal counts as shown only when Robolectric's latest dialog is showing and its text
        // is present.
        waitFor("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && shows("In a dialog") }
        // Presses the first node described as "Close", the modal's close icon.
        compose.onAllNodesWithContentDescription("Close")[0].performClick()
        waitFor("the dialog closed") { !shows("In a dialog") }
    }

    @Test fun bottomSheetHasADragHandleOnlyWhenClosable() {
        val engage = engage()
        engage.createElement("sheet", container)
        engage.createElement("sheet-fixed", container)
        // Of the two sheets only one is closable, so exactly one drag handle is expected.
        waitFor("both sheets") { shows("In a sheet") && shows("In a fixed sheet") }
        // material3's drag handle carries a "Drag handle" description
        assertEquals(1, compose.onAllNodes(hasContentDescription("Drag handle", substring = true)).fetchSemanticsNodes().size)
    }
}
