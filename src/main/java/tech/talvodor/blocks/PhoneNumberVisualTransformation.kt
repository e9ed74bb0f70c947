/*
 * Reformats phone-number text for display using libphonenumber's as-you-type formatter for the
 * default locale's country. filter replays the raw text's non-separators into the reset formatter,
 * then builds index tables between raw and formatted positions, wrapped in a Transformation for
 * MaskOffsetMapping.
 */
package tech.talvodor.blocks

import android.telephony.PhoneNumberUtils
import android.text.Selection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import kotlin.math.max

class PhoneNumberVisualTransformation() : VisualTransformation {
    private val formatter: AsYouTypeFormatter =
        PhoneNumberUtil.getInstance()
            .getAsYouTypeFormatter(Locale.getDefault().country)

    override fun filter(text: AnnotatedString): TransformedText {

        // Index of the character just before the cursor, marking which digit gets its position
        // remembered.
        val rawCursorPosition = Selection.getSelectionEnd(text) - 1

        formatter.clear()

        // The formatter state is cleared first. Each digit is fed once the next one is seen, and
        // `.inputDigitAndRememberPosition` is used for the digit at the cursor position.
        // The last returned string is the formatted number.
        var curDigit = '\u0000'
        var shouldRemember = false
        var formatted: String? = null
        text.forEachIndexed { i, char ->
            if (PhoneNumberUtils.isNonSeparator(char)) {
                if (curDigit != '\u0000') {
                    if (shouldRemember) {
                        formatted = formatter.inputDigitAndRememberPosition(curDigit)
                        shouldRemember = false
                    } else formatted = formatter.inputDigit(curDigit)
                }
                curDigit = char
            }
            // Example: "123" with the cursor after "2" gives index 1, so '2' is fed with
            // inputDigitAndRememberPosition once '3' arrives.
            if (i == rawCursorPosition) shouldRemember = true
        }
        // Flushes the last pending digit; text without non-separators leaves formatted null, shown
        // as an empty string.
        if (curDigit != '\u0000') {
            formatted = if (shouldRemember) formatter.inputDigitAndRememberPosition(curDigit)
            else formatter.inputDigit(curDigit)
        }

        // The outer list records the formatted index of each non-separator, and the inner list
        // maps each formatted index back to a raw index. Example: "1-23" gives [0,2,3,4] and
        // [0,0,1,2,3].
        val offsetTranslator = ArrayList<Int>().let {
            ArrayList<Int>().let { reversed ->
                var diff = 0
                formatted?.forEachIndexed { index, char ->
                    if (!PhoneNumberUtils.isNonSeparator(char)) {
                        diff++
                        reversed.add(max(index - diff, 0))
                    } else {
                        it.add(index)
                        reversed.add(index - diff)
                    }
                }
                // Appends an end entry, max + 1 or 0 when empty, so a cursor past the last
                // character still maps.
                it.maxOrNull().let { max -> it.add(if (max != null) max + 1 else 0) }
                reversed.maxOrNull().let { max -> reversed.add(if (max != null) max + 1 else 0) }
                Transformation(formatted, it, reversed)
            }
        }

        return TransformedText(
            AnnotatedString(formatted ?: ""),
            MaskOffsetMapping(offsetTranslator)
        )
    }
}
