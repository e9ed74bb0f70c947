/*
 * Renders text that is looked up by key in the block environment's translation registry, then
 * draws it with Material3 Text using the given styling. The key is resolved against the registry's
 * locale, and {name} placeholders are filled from config variables merged with the caller's
 * replacers. When the environment has no registry, the key itself is shown unchanged.
 */
package tech.talvodor.blocks

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment

/**
 * Text composable that translates textKey at recomposition time.
 */
@Composable
fun TranslatedText(
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
    textKey: String,
    replacers: Map<String, String> = emptyMap(),
) {
    val blockEnv = LocalBlockEnvironment.current
    // Without a registry, the bare key is drawn and the function returns early, so no replacers
    // are applied.
    val registry = blockEnv.translationRegistry ?: run {
        Text(
            textKey, modifier, color, fontSize, fontStyle, fontWeight,
            fontFamily, letterSpacing, textDecoration, textAlign,
            lineHeight, overflow, softWrap, maxLines, minLines,
            onTextLayout = onLayout, style = style
        )
        return
    }

    val locale = registry.resolveLocale()
    // Lookup order is translationsByLocale, then translations, then the key itself, so a key
    // missing from both maps renders as its own text.
    val raw = registry.translationsByLocale[locale]?.get(textKey)
        ?: registry.translations[locale]?.get(textKey)
        ?: textKey

    // On duplicate keys the caller's replacers override config variables, because the right-hand
    // map wins in +.
    val mergedReplacers = registry.configHolder?.variables?.let { it + replacers } ?: replacers
    var translated = raw
    // Substitute {key} placeholders with their values
    for ((key, value) in mergedReplacers) {
        // Entries apply in map order to the running result: raw "Hi {name}" with name=Ana gives
        // "Hi Ana", and a value containing a later entry's {key} is replaced too.
        translated = translated.replace("{$key}", value)
    }

    Text(
        translated, modifier, color, fontSize, fontStyle, fontWeight,
        fontFamily, letterSpacing, textDecoration, textAlign,
        lineHeight, overflow, softWrap, maxLines, minLines,
        onTextLayout = onLayout, style = style
    )
}
