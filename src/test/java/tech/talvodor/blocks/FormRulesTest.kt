/*
 * Checks form rules under Robolectric, with each test driving one helper directly. The helpers are
 * validateField plus collectErrors for required and email fields,
 * PhoneNumberVisualTransformation's text and offset mapping, DateRangeSelectableDates' day bounds,
 * and RenderUtils.formatTimestamp for a picked day in a zone west of UTC. The tests share no state
 * except the JVM defaults. The date-writing test restores the time zone it changes, but the phone
 * test leaves the default locale set to US.
 */
package tech.talvodor.blocks

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale
import java.util.TimeZone

/** Job 5 rules that can break on their own: field checks, phone formatting offsets, date bounds. */
@RunWith(RobolectricTestRunner::class)
class FormRulesTest {
    /**
     * Only key, type and required vary between fields, and the other arguments are derived from
     * them; for example, text("email", true, "email") passes "id-email" and "email-field".
     */
    private fun text(key: String, required: Boolean, type: String = "text") =
        BlockTextFieldItem(key, key, null, type, key, null, required, "id-$key", "$type-field", null, null)

    /** The error keys collectErrors gives after each field was checked with its value. */
    private fun errorsFor(vararg checks: Pair<FormField, String>): Map<String, String?> {
        // Fresh maps on every call, so each result reflects only the pairs passed to that call.
        val values = mutableStateMapOf<String, Any?>()
        val validity = mutableStateMapOf<String, Any?>()
        // validateField stores each value in values and its outcome in validity, taking the pairs
        // in the order given.
        checks.forEach { (field, value) -> validateField(values, validity, field, value) }
        // collectErrors reads validity for the listed fields, and associate maps each error's
        // fieldKey to its message, so a valid field has no entry at all.
        return collectErrors(validity, checks.map { it.first }).associate { it.fieldKey to it.message }
    }

    @Test fun requiredOptionalAndEmailFieldsAreCheckedByTheirRules() {
        val name = text("name", required = true)
        val nick = text("nick", required = false)
        val email = text("email", required = true, type = "email")
        val other = text("other", required = false, type = "email")
        // The empty required field and the malformed required email fail, while the empty optional
        // field and the empty optional email both pass, so the email format is not enforced on an
        // empty optional value.
        assertEquals(
            mapOf("name" to "form_error_required_field", "email" to "form_error_invalid_email_field"),
            errorsFor(name to "", nick to "", email to "ada@", other to "")
        )
        // Filled required fields and a well-formed email leave no errors, and the empty optional
        // field still passes.
        assertEquals(emptyMap<String, String?>(), errorsFor(name to "Ada", nick to "", email to "ada@example.com"))
    }

    @Test fun phoneFormattingMapsEachDigitToItsPlace() {
        // The expected parenthesised layout assumes the US locale, and this setting is not reset
        // after the test.
        Locale.setDefault(Locale.US)
        val raw = "6502530000"
        val shown = PhoneNumberVisualTransformation().filter(AnnotatedString(raw))
        assertEquals("(650) 253-0000", shown.text.text)
        // Every raw index must land on the same digit in the shown text and map back again; for
        // example, raw index 3 ('2') goes to position 6 in "(650) 253-0000".
        raw.indices.forEach { i ->
            val at = shown.offsetMapping.originalToTransformed(i)
            assertEquals(raw[i], shown.text.text[at])
            assertEquals(i, shown.offsetMapping.transformedToOriginal(at))
        }
        // The end cursor maps both ways: original length 10 goes to transformed length 14, and 14
        // goes back to 10.
        assertEquals(shown.text.length, shown.offsetMapping.originalToTransformed(raw.length))
        assertEquals(raw.length, shown.offsetMapping.transformedToOriginal(shown.text.length))
    }

    @Test fun datePickerOffersOnlyDaysInsideTheRange() {
        // One day in milliseconds, which is 86,400,000.
        val day = 24 * 3600 * 1000L
        // The lower bound is a bare date and the upper bound an ISO instant, and parseDateMillis
        // reads both forms.
        val range = DateRangeSelectableDates(parseDateMillis("2024-05-01"), parseDateMillis("2024-05-31T00:00:00Z"))
        val may15 = parseDateMillis("2024-05-15")!!
        // A day in the middle of the range is selectable.
        assertTrue(range.isSelectableDate(may15))
        // April 30, one day before the lower bound, is refused.
        assertFalse(range.isSelectableDate(parseDateMillis("2024-04-30")!!))
        // June 1, one day past the upper bound, is refused.
        assertFalse(range.isSelectableDate(parseDateMillis("2024-05-31")!! + day))
        // no bounds given (or unreadable ones): every day is offered
        assertTrue(DateRangeSelectableDates(parseDateMillis(""), parseDateMillis("soon")).isSelectableDate(may15 + 400 * day))
    }

    @Test fun pickedDayIsWrittenAsPickedWestOfUtc() {
        // Saves the default zone so the finally block can put it back for later tests.
        val zone = TimeZone.getDefault()
        // New York is west of UTC, so UTC midnight of 15 December is still 14 December there
        // locally; the assertion requires the written day to stay 15.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // the picker answers 15 December as that day's UTC midnight
            assertEquals("15/12/2024", RenderUtils.formatTimestamp(parseDateMillis("2024-12-15")!!, "DD/mm/YYYY"))
        } finally {
            // Runs even when the assertion fails, so a failure here does not shift other tests'
            // zone.
            TimeZone.setDefault(zone)
        }
    }
}
