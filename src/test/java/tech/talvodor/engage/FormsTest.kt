package tech.talvodor.engage

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 5: filling and submitting the "form" element: checks, translated messages, listeners, API answers. */
@RunWith(RobolectricTestRunner::class)
class FormsTest : EngageTestBase() {
    private fun open(engage: Engage = engage(), slug: String = "form", label: String = "Your name"): Engage {
        engage.createElement(slug, container)
        // The label is the readiness signal: the form-counter element passes "Count" since it has
        // no "Your name" field.
        waitFor("form drawn") { shows(label) }
        return engage
    }

    /**
     * onNode needs exactly one match, so a label found in two text fields makes the input fail.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextInput(text)

    /** Buttons draw their text as a TextView, so they are found as the clickable nodes that take no text. */
    private fun press(index: Int = 0) {
        compose.onAllNodes(hasClickAction() and !hasSetTextAction())[index].performClick()
        // Lets composition settle so that a value read right after a press already reflects it.
        compose.waitForIdle()
    }

    private fun send() = press(0)

    /** Submits with "name" left empty: the message shows and nothing reaches the stand-in. */
    private fun requiredMessageShown(engage: Engage, message: String) {
        open(engage)
        // Submits with nothing typed, so "name" is empty.
        send()
        waitFor("required message") { shows(message) }
        // The message came without a request, so the required check runs in the app before
        // anything is sent.
        assertTrue(stub.submissions.isEmpty())
    }

    @Test fun filledFormSendsItsValuesAndShowsItsSentState() {
        open()
        assertFalse(shows("Thanks!"))
        type("Your name", "Ada")
        type("Email", "ada@example.com")
        compose.onNode(hasText("Keep me posted")).performClick()
        compose.onNode(hasText("Free")).performClick()
        send()
        waitFor("sent state") { shows("Thanks!") }
        // the sent form's checkbox and radio rows no longer change their values
        compose.onNode(hasText("Keep me posted")).performClick().assertIsOn()
        compose.onNode(hasText("Pro")).performClick()
        compose.onNode(hasText("Free")).assertIsSelected()
        val sent = stub.submissions.single()
        assertEquals("form", sent.get("elementSlug").asString)
        // Each field entry becomes a fieldKey to fieldValue pair, read as strings, so the checked
        // box arrives as "true".
        val values = sent.getAsJsonArray("fields").associate { it.asJsonObject.let { f -> f.get("fieldKey").asString to f.get("fieldValue").asString } }
        // "news" and "plan" come from the clicks on "Keep me posted" and "Free"; "source" is sent
        // without any input from the test.
        assertEquals(mapOf("name" to "Ada", "email" to "ada@example.com", "source" to "app", "news" to "true", "plan" to "free"), values)
        waitFor("form-submit event") { stub.events.any { it.get("type")?.asString == "form-submit" } }
    }

    @Test fun emptyRequiredFieldShowsTheMessageAndSendsNothing() =
        requiredMessageShown(engage(), "This field is required.")

    /**
     * With locale "fr" the same required check shows its French text.
     */
    @Test fun emptyRequiredFieldMessageFollowsTheLocale() =
        requiredMessageShown(engage().config("locale", "fr"), "Ce champ est obligatoire.")

    @Test fun emptyRequiredFieldMessageCanBeOverriddenWithTexts() =
        requiredMessageShown(engage().texts("form_error_required_field", "Tell us your name"), "Tell us your name")

    @Test fun listenerErrorStopsTheSubmitAndShowsUnderItsField() {
        // A non-empty list of FieldError from the listener stops the submit; an empty list lets it
        // go on.
        val engage = engage().onFormSubmit { event ->
            if (event.fields["name"] == "Ada") listOf(FieldError("name", "Name already taken")) else emptyList()
        }
        open(engage)
        type("Your name", "Ada")
        send()
        waitFor("listener error") { shows("Name already taken") }
        assertTrue(stub.submissions.isEmpty())
        assertFalse(shows("Thanks!"))
    }

    @Test fun errorAnsweredByTheApiShowsUnderItsField() {
        open()
        type("Your name", "Ada")
        type("Email", "not-an-email")
        send()
        waitFor("API error") { shows("The email address provided is not valid.") }
        assertEquals(1, stub.submissions.size)
        assertFalse(shows("Thanks!"))
    }

    @Test fun changeFieldButtonsStepANumberAndLeaveOtherTextAlone() {
        // The indices used by press here count only the form-counter's clickable nodes that take
        // no text.
        open(slug = "form-counter", label = "Count")
        val count = compose.onNode(hasSetTextAction())
        fun value() = count.fetchSemanticsNode().config[SemanticsProperties.EditableText].text
        waitFor("initial value") { value() == "2" }
        press(0)
        assertEquals("3", value())
        press(1)
        // The second button takes the value from 3 to -2.
        assertEquals("-2", value())
        count.performTextReplacement("many")
        press(0)
        press(1)
        // Neither button changes text that is not a number.
        assertEquals("many", value())
    }
}
