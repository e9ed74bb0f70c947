/*
 * Draws a button's Spanned label with a native TextView embedded in Compose, styled from the
 * theme's bodyLarge typography and coloured white. The factory builds the view once and sets its
 * size, line height, colour, typeface and alignment. On recomposition, the update block reapplies
 * only the text and typeface, so the other attributes keep their first values.
 */
package tech.talvodor.blocks

import android.graphics.Typeface
import android.os.Build
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Content for Button that renders a Spanned text in a native TextView
 * embedded through an AndroidView.
 */
class BlockButtonContent(
    private val html: Spanned,
    private val fontFamily: Typeface,
    private val item: BlockButtonItem
) {
    @Composable
    fun renderContent(scope: RowScope) {
        run {
            // Get text style from Material typography
            val textStyle = MaterialTheme.typography.bodyLarge

            // Use AndroidView to embed native TextView
            AndroidView(
                factory = { context ->
                    TextView(context).apply {
                        // Assigning the Spanned directly lets the TextView render its spans. The
                        // textSize setter below takes sp, which matches the unit of the style's
                        // font size value.
                        text = html
                        // Apply text style attributes
                        textSize = textStyle.fontSize.value.let { fontSize ->
                            fontSize
                        }
                        // Apply line height if available
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // The SDK check is needed because setLineHeight(int) exists only from
                            // API 28. The sp value is converted to whole pixels because the call
                            // takes pixels; for example, 24sp at a scaled density of 2.0 gives
                            // 48px.
                            val lineHeightSp = textStyle.lineHeight.value
                            val lineHeightPx = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                lineHeightSp,
                                context.resources.displayMetrics
                            ).toInt()
                            setLineHeight(lineHeightPx)
                        }
                        // Colour and typeface are fixed here, and only the typeface is set again
                        // in update.
                        setTextColor(android.graphics.Color.WHITE)
                        typeface = fontFamily
                        // Apply text alignment
                        textAlignment = textAlignment(item.content)
                    }
                },
                update = { textView ->
                    textView.text = html
                    textView.typeface = fontFamily
                }
            )

        }
    }
}
