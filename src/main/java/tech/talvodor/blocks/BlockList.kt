/*
 * Draws a list block in Compose by reading its BlockListItem from LocalBlockContext and the form
 * state from LocalFormData, then laying out one row per option in a column spaced 4dp apart. Each
 * row is a bullet followed by a platform TextView hosted through AndroidView, which shows the
 * option's value rendered as html by RenderUtils.renderHtml. The column gets the context modifier
 * with the block's settings, styles and the element palette applied by styleToModifier, then full
 * width.
 */
package tech.talvodor.blocks

import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalFormData

/**
 * List block: each of the item's options is one line of html text (variables substituted, drawn
 * in the block's custom font like BlockText) after a bullet. The bullet is the image that
 * settings.bulletImage names, or a "•" without one.
 */
@Composable
fun BlockList() {
    val blockContext = LocalBlockContext.current
    // Throws if the current block item is not a BlockListItem.
    val item = blockContext.item as BlockListItem
    // Used only for getFormTextReplacers, whose values are substituted into each option's html.
    val formState = LocalFormData.current

    // Without a customFont setting, or when loadFont gives null, the text uses the platform
    // default typeface.
    val typeface = item.settings?.customFont?.let { RenderUtils.loadFont(it) } ?: android.graphics.Typeface.DEFAULT
    // bodyLarge supplies both the text bullet's style and the TextView's text size.
    val textStyle = MaterialTheme.typography.bodyLarge
    // A null or empty url falls back to the text bullet below.
    val bulletUrl = item.settings?.bulletImage?.url

    Column(
        modifier = blockContext.modifier.styleToModifier(
            blockSettings = item.settings,
            blockStyles = item.styles,
            blocksDesign = blockContext.style,
            store = blockContext.variables,
        ).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // An empty fieldOptions list draws an empty column that still takes its styling and full
        // width.
        item.fieldOptions.forEach { option ->
            val html = RenderUtils.renderHtml(option.value, formState.getFormTextReplacers())

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!bulletUrl.isNullOrEmpty()) {
                    // The SVG decoder lets SVG bullet images load; the image is drawn at 12dp with
                    // 8dp before the text.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(bulletUrl)
                            .decoderFactory(SvgDecoder.Factory())
                            .build(),
                        contentDescription = item.settings?.bulletImage?.name,
                        modifier = Modifier.padding(end = 8.dp).size(12.dp)
                    )
                } else {
                    Text(
                        text = "\u2022",
                        style = textStyle,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                }

                // weight(1f) gives the text all the row width the bullet leaves.
                AndroidView(
                    modifier = Modifier.weight(1f),
                    factory = { factoryContext ->
                        TextView(factoryContext).apply {
                            // factory runs once per hosted view, so the layout, colour, size and
                            // alignment set here are not refreshed later; only text and typeface
                            // are reapplied in update on every recomposition.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            setTextColor(android.graphics.Color.BLACK)
                            // fontSize.value is the raw sp number, e.g. a 16.sp style gives
                            // textSize 16, which the TextView reads as sp.
                            textSize = textStyle.fontSize.value
                            // Alignment is taken from the raw option value, not from the rendered
                            // html.
                            textAlignment = textAlignment(option.value)
                        }
                    },
                    update = { view ->
                        view.text = html
                        view.typeface = typeface
                    },
                )
            }
        }
    }
}
