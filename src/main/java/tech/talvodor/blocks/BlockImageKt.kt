/*
 * Renders an image block from the current block context with Coil's AsyncImage, loading its URL
 * with SVG decoding enabled. BlockImage reads the item from LocalBlockContext, renders variables
 * in its alt text and description, merges them into one content description, and picks alignment
 * and sizing from the item's settings. Style modifiers come from styleToModifier with width and
 * height left out, since sizing is applied separately afterwards. clickModifier adds a click
 * handler only when destroyOnClick is true, and that handler calls the context's onDestroy.
 */
@file:JvmName("BlockImageKt")

package tech.talvodor.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext

@Composable
fun BlockImage(
) {
    val context = LocalContext.current
    val blockContext = LocalBlockContext.current
    // The cast throws if the context holds any other item type.
    val item = blockContext.item as BlockImageItem

    @Suppress("NAME_SHADOWING") var altText = item.settings?.alt
        ?.let { RenderUtils.renderVariables(it) }
    val description = item.settings?.description
        ?.let { RenderUtils.renderVariables(it) }
    val request = ImageRequest.Builder(context)
        .data(item.url)
        .decoderFactory(SvgDecoder.Factory())
        .build()
    // Example: alt "Logo" and description "Red" give "Logo. \n Red"; a description alone gives
    // "Red"; a null or empty alt with no description gives null.
    altText = if (!altText.isNullOrEmpty() && !description.isNullOrEmpty()) {
        "$altText. \n $description"
    } else if (altText.isNullOrEmpty() && !description.isNullOrEmpty()) {
        description
    } else if (altText.isNullOrEmpty()) {
        null
    } else {
        altText
    }
    // Any value other than center or right, including null, aligns to the start.
    val alignment = when (item.settings?.textAlign) {
        "center" -> Alignment.Center
        "left", null -> Alignment.CenterStart
        "right" -> Alignment.CenterEnd
        else -> Alignment.CenterStart
    }
    val styleModifiers = Modifier.styleToModifier(
        store = blockContext.variables, blocksDesign = blockContext.style,
        blockSettings = item.settings, blockStyles = item.styles, ignoredKeys = listOf("width", "height")
    )

    val clickStyleModifiers = clickModifier(item, blockContext)
    val modifier = styleModifiers.then(clickStyleModifiers)
    // "full" keeps the image's own size, "custom" fills the width and then applies the parsed
    // width and height, and any other value, including null, fills the width with wrapped height.
    val customSizeModifier = when {
        item.settings?.size == "full" -> Modifier.wrapContentSize()
        item.settings?.size == "custom" -> Modifier.fillMaxWidth()
            .width(RenderUtils.parseDp(item.settings.width))
            .height(RenderUtils.parseDp(item.settings.height))

        else -> Modifier.fillMaxWidth().wrapContentHeight()
    }
    AsyncImage(
        model = request,
        contentDescription = altText,
        modifier = modifier.then(customSizeModifier),
        alignment = alignment
    )
}

fun clickModifier(item: BlockImageItem, blockContext: BlockContext) =
    if (item.settings?.destroyOnClick == true) {
        Modifier.clickable(onClick = { handleClick(item, blockContext) })
    } else {
        Modifier
    }

private fun handleClick(item: BlockImageItem, blockContext: BlockContext) {
    val onDestroy = blockContext.onDestroy
    // onDestroy is called with a null reason. Without an onDestroy, the click does nothing.
    if (item.settings?.destroyOnClick == true && onDestroy != null) {
        onDestroy(null)
    }
}
