/*
 * Renders a text block's HTML content inside a platform TextView embedded in Compose. It reads the
 * current block and form state from composition locals, fills form values into the HTML, falls
 * back to the default typeface when no custom font resolves, and builds the styling modifier from
 * block settings, styles, design and variables. The factory sets up the view once, while update
 * reapplies only the text and typeface on recomposition.
 */
package tech.talvodor.blocks

import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

@Composable
internal fun BlockText() {
    val blockContext = LocalBlockContext.current
    // The cast throws if the context item is not a BlockTextItem, so this must only be composed
    // for text blocks.
    val block = blockContext.item as BlockTextItem
    val formState = LocalFormData.current

    // Resolve custom font
    val fontData = block.settings?.customFont
    val typeface = fontData?.let { RenderUtils.loadFont(it) } ?: android.graphics.Typeface.DEFAULT
    val textStyle: TextStyle = MaterialTheme.typography.bodyLarge

    val htmlContent = RenderUtils.renderHtml(block.content, formState.getFormTextReplacers())

    val modifier = blockContext.modifier.styleToModifier(
        blockSettings = block.settings,
        blockStyles = block.styles,
        blocksDesign = blockContext.style,
        store = blockContext.variables,
    )

    AndroidView(
        modifier = modifier,
        factory = { factoryContext ->
            TextView(factoryContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = htmlContent
                setTextColor(android.graphics.Color.BLACK)
                // The TextView textSize setter reads the number as sp, matching the unit of the
                // theme's font size.
                textSize = textStyle.fontSize.value
                // setLineHeight(int) needs API 28, so older devices keep the default line spacing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // For example, 24sp with a font scale factor of 2.0 becomes 48 px.
                    val lhPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        textStyle.lineHeight.value,
                        factoryContext.resources.displayMetrics,
                    ).toInt()
                    setLineHeight(lhPx)
                }
                setTypeface(typeface)
                textAlignment = textAlignment(block.content)
            }
        },
        update = { view ->
            view.text = htmlContent
            view.typeface = typeface
        },
    )
}
