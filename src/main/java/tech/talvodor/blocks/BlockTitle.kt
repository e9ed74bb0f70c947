/*
 * Renders a title block as a classic TextView inside Compose. It reads the BlockTitleItem from the
 * block context, wraps its content in bold, and renders it as HTML with the form's text replacers
 * so form values can appear in it. It then picks a Material typography size by heading level and
 * resolves the font from the block settings. Size, line height, colour and alignment are set only
 * once, when the view is created.
 */
package tech.talvodor.blocks

import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.viewinterop.AndroidView
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@Composable
fun BlockTitle() {
    val context = LocalBlockContext.current
    // The cast throws ClassCastException if the current block context holds any other item type.
    val item = context.item as BlockTitleItem
    val formData = LocalFormData.current

    // Prepare content
    val content = "<b>${item.content}</b>"
    val formattedText = RenderUtils.renderHtml(content, formData.getFormTextReplacers())

    // Determine text style and effective font
    val effectiveFont = item.settings?.customFont?.let { RenderUtils.loadFont(it) } ?: Typeface.DEFAULT
    val typography = MaterialTheme.typography
    // A missing heading level counts as h1, and any unknown value such as "h7" falls to
    // bodyMedium. Only size and line height are taken from the style, because the typeface comes
    // from effectiveFont.
    val effectiveStyle = when (item.headingLevel ?: "h1") {
        "h1" -> typography.headlineLarge
        "h2" -> typography.headlineMedium
        "h3" -> typography.headlineSmall
        "h4" -> typography.titleLarge
        "h5" -> typography.titleMedium
        "h6" -> typography.titleSmall
        else -> typography.bodyMedium
    }.copy(fontFamily = FontFamily.Default)

    val modifier = Modifier.styleToModifier(item.settings, item.styles, blocksDesign = context.style, store = context.variables)
        .fillMaxWidth()
        .wrapContentHeight()

    // update refreshes only text and typeface on recomposition, so size, line height and alignment
    // keep their factory values.
    AndroidView(
        factory = { ctx ->
            TextView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = formattedText
                setTextColor(android.graphics.Color.BLACK)
                // The TextView textSize setter reads its value in sp, which matches the unit of
                // the typography fontSize.
                textSize = effectiveStyle.fontSize.value
                // Below API 28 the line height stays at the TextView default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Android 28+ supports setLineHeight (in pixels)
                    val applied = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        effectiveStyle.lineHeight.value,
                        ctx.resources.displayMetrics
                    ).toInt()
                    setLineHeight(applied)
                }
                typeface = effectiveFont
                textAlignment = textAlignment(item.content)
            }
        },
        modifier = modifier,
        update = { view ->
            view.text = formattedText
            view.typeface = effectiveFont
        }
    )
}
