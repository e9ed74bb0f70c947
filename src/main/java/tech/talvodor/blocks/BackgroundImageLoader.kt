/*
 * Fetches a block's optional background image with a Coil loader that can also decode SVG, and
 * writes two Compose states: the raw ImageBitmap and a ShaderBrush tiled according to
 * backgroundRepeat. load suspends while the request runs, so callers run it from a coroutine.
 */
package tech.talvodor.blocks

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.size.Size

class BackgroundImageLoader(
    private val background: BlockStyles?,
    private val context: Context,
    private val backgroundImageState: MutableState<ImageBitmap?>,
    private val shaderBrushState: MutableState<ShaderBrush?>
) {
    suspend fun load() {
        // With no styles, no background image or a failed load, neither state is touched.
        val bg = background ?: return
        val image = bg.backgroundImage ?: return

        val imageLoader = ImageLoader.Builder(context)
            .components {
                add(SvgDecoder.Factory())
            }
            .build()

        val request = ImageRequest.Builder(context)
            .data(image.url)
            .size(Size.ORIGINAL)
            .build()

        // A result whose drawable is not a BitmapDrawable also returns here, leaving both states
        // unset.
        val drawable = imageLoader.execute(request).drawable as? BitmapDrawable ?: return
        val bitmap = drawable.bitmap
        backgroundImageState.value = bitmap.asImageBitmap()

        // Each axis repeats only for its own keyword or "repeat". For example, "repeat-x" gives
        // Repeated horizontally and Decal vertically. Null or "no-repeat" gives Decal on both
        // axes, so the image draws once with transparency beyond it.
        val tileModeX = when (bg.backgroundRepeat) {
            "repeat-x", "repeat" -> TileMode.Repeated
            else -> TileMode.Decal
        }
        val tileModeY = when (bg.backgroundRepeat) {
            "repeat-y", "repeat" -> TileMode.Repeated
            else -> TileMode.Decal
        }

        val imageBrush = ImageShader(bitmap.asImageBitmap(), tileModeX, tileModeY)
        shaderBrushState.value = ShaderBrush(imageBrush)
    }
}
