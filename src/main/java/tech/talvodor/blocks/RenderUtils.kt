/*
 * Helpers for rendering blocks. They turn CSS-style color strings into Compose color bits, format
 * dates, fill {key} placeholders and render HTML, read dp sizes, collect leaf elements by type
 * from nested containers, check display conditions and load custom fonts. renderVariables and
 * renderHtml both go through replaceVariables, using the current LocalBlockEnvironment. The
 * composable functions read that local, so they can only be called during composition.
 * shouldDisplay relies on toInt for its numeric comparisons.
 */
package tech.talvodor.blocks

import android.graphics.Color as AndroidColor
import android.text.SpannableString
import android.text.Spanned
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Locale
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment

object RenderUtils {
    /**
     * Accepts short hex ("#abc"), rgb(...) and rgba(...) by first rewriting them as full hex. Any
     * other text goes straight to Android's parser, and a string it rejects yields transparent.
     */
    fun parseColor(
        hex: String
    ): Long {
        var inputColor = hex

        // Each digit is doubled, so "#abc" becomes "#aabbcc".
        if (inputColor.startsWith("#") && inputColor.length == 4) {
            val (r, g, b) = inputColor.substring(1).chunked(1)
            inputColor = "#$r$r$g$g$b$b"
        } else if (inputColor.startsWith("rgb(")) {
            // Drops "rgb(" and the final character, then splits the three channels on commas.
            val values = inputColor.substring(4, inputColor.length - 1).split(",")

            var red = values[0].trim().toInt()
            var green = values[1].trim().toInt()
            var blue = values[2].trim().toInt()

            inputColor = "#%02x%02x%02x".format(red, green, blue)
        } else if (inputColor.startsWith("rgba(")) {
            val values = inputColor.substring(5, inputColor.length - 1).split(",")

            var red = values[0].trim().toInt()
            var green = values[1].trim().toInt()
            var blue = values[2].trim().toInt()
            // For rgba(255, 0, 0, 0.5) the alpha becomes (0.5 * 255).toInt() = 127, giving
            // "#7fff0000".
            var alpha = values[3].trim().toFloat()

            // Android expects the alpha channel first (#AARRGGBB)
            inputColor = "#%02x%02x%02x%02x".format((alpha * 255).toInt(), red, green, blue)
        }

        val finalColor = try {
            Color(AndroidColor.parseColor(inputColor)).value
        } catch (_: Exception) {
            Color.Transparent.value // Fall back to transparent color
        }

        // The Long holds the bits of Compose's packed ULong color, not an ARGB int.
        return finalColor.toLong()
    }

    /**
     * Maps the pattern's m to M, Y to y and D to d, so "DD/mm/YYYY" becomes "dd/MM/yyyy"
     * (day/month/year). Lowercase m therefore always means month, never minutes.
     */
    fun formatTimestamp(
        timestamp: Long,
        formatDate: String
    ): String {
        val dateFormat = SimpleDateFormat(formatDate.replace("[mYD]".toRegex()) {
            if (it.value == "m") {
                it.value.uppercase()
            } else {
                it.value.lowercase()
            }
        }, Locale.getDefault())
        // The date picker gives the picked day as UTC midnight, so it is printed in UTC: the day
        // picked is the day written, in any time zone.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = Date(timestamp)

        return dateFormat.format(date)
    }

    /**
     * When no variables are passed, replaceVariables falls back to the environment config's
     * variables.
     */
    @Composable
    fun renderVariables(
        str: String,
        variables: Map<String, Any?>? = null,
        additionalVariables: Map<String, Any?> = emptyMap()
    ): String {
        return replaceVariables(str, variables, additionalVariables, LocalBlockEnvironment.current)
    }

    /**
     * Fills placeholders first and parses the HTML afterwards, so substituted values can
     * themselves contain markup.
     */
    @Composable
    fun renderHtml(
        text: String,
        additionalVariables: Map<String, Any?>
    ): Spanned {
        val afterSub = HtmlCompat.fromHtml(
            renderVariables(text, additionalVariables = additionalVariables),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        // One trailing newline left by the HTML conversion is cut, and the rest is rewrapped as a
        // SpannableString that keeps its spans.
        if (afterSub.endsWith("\n")) {
            return SpannableString(afterSub.subSequence(0, afterSub.length - 1))
        }

        return afterSub
    }

    /**
     * Sources are picked in order: the explicit variables, then the environment config's
     * variables, then none.
     */
    fun replaceVariables(
        str: String,
        variables: Map<String, Any?>?,
        additional: Map<String, Any?>,
        commons: BlockEnvironment
    ): String {
        var newStr = str

        val variablesToUse =
            variables ?: commons.config?.variables ?: emptyMap<String, Any>()
        // Variables take precedence over additional values with the same key
        val variablesMap: Map<String, Any?> = additional + variablesToUse

        for ((key, value) in variablesMap)
            // With {"n": 3}, "Got {n}" becomes "Got 3". A null value prints as "null", and
            // placeholders with no matching key stay as written.
            newStr = newStr.replace("{${key}}", value.toString())

        return newStr
    }

    /**
     * Keeps only the digits, so "16px" gives 16.dp. Null, digit-free text or a number too big for
     * Int gives 0.dp.
     */
    fun parseDp(size: String?): Dp {
        val numericValue = size?.filter { it.isDigit() }?.toIntOrNull() ?: 0
        return numericValue.dp
    }

    /**
     * Walks rows, columns, clickables and foldables depth first; for foldables it walks content,
     * then seeLess, then seeMore. Containers are never added themselves, only leaves whose type is
     * in types, kept in tree order.
     */
    fun filterByTypes(types: List<String>, content: List<ElementBase>): ArrayList<ElementBase> {
        val filtered = ArrayList<ElementBase>()

        for (item in content) {
            when (item) {
                is BlockRowItem -> {
                    filtered.addAll(filterByTypes(types, item.cols))
                }
                is BlockColItem -> {
                    filtered.addAll(filterByTypes(types, item.content))
                }
                is BlockClickableItem -> {
                    filtered.addAll(filterByTypes(types, item.content))
                }
                is BlockFoldableItem -> {
                    filtered.addAll(filterByTypes(types, item.content))
                    filtered.addAll(filterByTypes(types, item.seeLess))
                    filtered.addAll(filterByTypes(types, item.seeMore))
                }
                else -> {
                    if (types.contains(item.type)) {
                        filtered.add(item)
                    }
                }
            }
        }

        return filtered
    }

    /**
     * Checks one condition against the current filters, group, context or variables. For example,
     * target "variable", operator "gt", key "age" and value "18" with age = "20" gives 20 > 18, so
     * true.
     */
    fun shouldDisplay(
        condition: DisplayCondition,
        context: List<String>?,
        group: String?,
        filters: List<String>?,
        variables: Map<String, Any?>?
    ): Boolean {
        when (condition.target) {
            "filter" -> {
                // With null filters every operator, ncontains included, returns false.
                if (condition.operator == "ncontains" && filters != null) {
                    return !filters.contains(condition.value)
                }

                return filters?.contains(condition.value) ?: false
            }
            "variable" -> {
                when (condition.operator) {
                    "exists" -> {
                        return variables?.containsKey(condition.key) ?: false
                    }
                    "gt" -> {
                        // Both sides are compared as Ints. A variable that is missing or not
                        // numeric counts as 0, and so does a null condition value.
                        return RenderUtils.toInt(variables?.get(condition.key)) > (condition.value?.toInt() ?: 0)
                    }
                    "lt" -> {
                        return RenderUtils.toInt(variables?.get(condition.key)) < (condition.value?.toInt() ?: 0)
                    }
                    "gte" -> {
                        return RenderUtils.toInt(variables?.get(condition.key)) >= (condition.value?.toInt() ?: 0)
                    }
                    "lte" -> {
                        return RenderUtils.toInt(variables?.get(condition.key)) <= (condition.value?.toInt() ?: 0)
                    }
                    "neq" -> {
                        return "${variables?.get(condition.key)}" != "${condition.value}"
                    }
                    "nexists" -> {
                        return !(variables?.containsKey(condition.key) ?: false)
                    }
                }

                // Unknown operators fall back to equality of the string forms; a missing key reads
                // as "null".
                return "${variables?.get(condition.key)}" == "${condition.value}"
            }
            "group" -> {
                return group == condition.value
            }
            "context" -> {
                return context?.contains(condition.value) ?: false
            }
        }

        // Conditions without a known target do not hide anything
        return true
    }

    /**
     * Ints pass through and anything else is parsed from its text. Null ("null") and 3.0 ("3.0")
     * both give 0.
     */
    fun toInt(any: Any?): Int {
        return try {
            if (any is Int) any else any.toString().toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Returns null, after logging, when the font name is not configured or no font loader exists.
     */
    @Composable
    fun loadFont(fontName: String): Typeface? {
        val styles = LocalBlockEnvironment.current

        val fontDescriptor = styles.fonts?.firstOrNull {
            it.name == fontName
        }

        if (fontDescriptor == null) {
            styles.logger?.logError("Font not found: $fontName")
            return null
        }

        val fontLoader = styles.fontLoader
        if (fontLoader == null) {
            styles.logger?.logError("Cannot load font, fonts manager is not initialized (maybe you forgot to pass the context to Engage?)")
            return null
        }

        // Starts from whatever the loader already holds for this name, which can be null.
        val font = remember { mutableStateOf(fontLoader.fonts[fontDescriptor.name]) }

        // Runs PreloadFontsJob with the remembered state again whenever the font url changes.
        LaunchedEffect(fontDescriptor.url) {
            PreloadFontsJob(fontLoader, fontDescriptor, font).run()
        }

        return font.value
    }
}
