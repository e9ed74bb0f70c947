/*
 * Checks rendering helpers one rule at a time under Robolectric. The rules covered are colour
 * parsing (hex, rgb, rgba and palette var references), RenderUtils.shouldDisplay's operators,
 * drawBackgroundImage's scaling and placement, oakShadow's rounded rectangle, and
 * RenderUtils.filterByTypes over blocks parsed from a JSON fixture. The drawing tests run a
 * CanvasDrawScope over RecordingCanvas, a platform Canvas subclass that overrides three calls. It
 * records the summed translation, the bitmap behind the painted shader and the last rounded
 * rectangle, and the tests compare those numbers with sizes worked out by hand.
 */
package tech.talvodor.blocks

import android.graphics.Bitmap
import android.graphics.BitmapShader
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Rules of the rendering that can break on their own: colours, display conditions, background sizes, shadows, block filtering. */
@RunWith(RobolectricTestRunner::class)
class RenderRulesTest {
    /**
     * Wraps the raw result with Color(ULong), which takes a packed Compose colour, so it compares
     * directly with the Color(0xAARRGGBB) literals below.
     */
    private fun argb(value: String) = Color(RenderUtils.parseColor(value).toULong())

    @Test fun colourForms() {
        // Three-digit hex doubles each digit and gets full alpha, so #1a2 becomes FF11AA22.
        assertEquals(Color(0xFF11AA22), argb("#1a2"))
        assertEquals(Color(0xFF1E6EC8), argb("#1e6ec8"))
        // Eight-digit hex reads alpha first: 80, then 1e6ec8.
        assertEquals(Color(0x801E6EC8), argb("#801e6ec8"))
        // rgb() takes decimal channels with full alpha, so 255, 0, 10 gives FFFF000A.
        assertEquals(Color(0xFFFF000A), argb("rgb(255, 0, 10)"))
        // An alpha of 0.5 is expected as 0x7F, that is 127 rather than 128.
        assertEquals(Color(0x7F000000), argb("rgba(0,0,0,0.5)"))
        // Text that matches no colour form parses to transparent instead of throwing.
        assertEquals(Color.Transparent, argb("not a colour"))
        // palette colours: var(--...) names a palette style (camel-cased) that points at a palette colour, or a colour string
        val palette = BlockStyle(listOf(ColorPaletteDefinitionColor("#1e6ec8", "color", "primary", null)))
        // primaryColor holds a map whose key names the palette entry "primary", while accentColor
        // holds a colour string directly.
        val styles = mapOf("primaryColor" to mapOf("key" to "primary"), "accentColor" to "#1a2")
        // The name between the prefix and the end becomes primaryColor, whose key "primary" leads
        // to the palette colour #1e6ec8.
        assertEquals(Color(0xFF1E6EC8), parseColor("var(--abcd-primary-color)", palette, styles))
        // accentColor's string "#1a2" is parsed as an ordinary colour.
        assertEquals(Color(0xFF11AA22), parseColor("var(--abcd-accent-color)", palette, styles))
        // A style name with no entry in styles yields transparent.
        assertEquals(Color.Transparent, parseColor("var(--abcd-missing-color)", palette, styles))
    }

    @Test fun displayConditionOperators() {
        // Context, group, filters and variables are fixed, so only target, operator, value and key
        // vary between calls; n is "5" and s is "yes".
        fun shows(target: String, operator: String?, value: String?, key: String? = "n") = RenderUtils.shouldDisplay(
            DisplayCondition("show", target, operator, key, value),
            context = listOf("checkout"), group = "b", filters = listOf("home"), variables = mapOf("n" to "5", "s" to "yes")
        )
        // Filter targets test membership in filters, which holds only "home".
        assertTrue(shows("filter", "contains", "home"))
        assertFalse(shows("filter", "ncontains", "home"))
        assertTrue(shows("filter", "ncontains", "cart"))
        // exists and nexists only look at whether key n has a value.
        assertTrue(shows("variable", "exists", null))
        assertFalse(shows("variable", "nexists", null))
        // These are numeric comparisons against n = 5: 5 > 4 holds, 5 > 5 does not, 5 >= 5 holds,
        // 5 < 6 holds and 5 <= 4 does not.
        assertTrue(shows("variable", "gt", "4"))
        assertFalse(shows("variable", "gt", "5"))
        assertTrue(shows("variable", "gte", "5"))
        assertTrue(shows("variable", "lt", "6"))
        assertFalse(shows("variable", "lte", "4"))
        // String comparisons use key s, whose value is "yes".
        assertTrue(shows("variable", "equals", "yes", key = "s"))
        assertFalse(shows("variable", "neq", "yes", key = "s"))
        // A group target compares with group "b".
        assertTrue(shows("group", "equals", "b"))
        // Context checks look only in context, so "home" (a filter) is absent there while
        // "checkout" is present.
        assertFalse(shows("context", "contains", "home"))
        assertTrue(shows("context", "contains", "checkout"))
        // An unrecognised target does not hide the element.
        assertTrue(shows("elsewhere", "equals", "x"))
    }

    /** Records where drawBackgroundImage moves the canvas and the size of the bitmap it paints. */
    private class RecordingCanvas : android.graphics.Canvas() {
        /**
         * Running sums of every translate call, which is how drawBackgroundImage positions the
         * image.
         */
        var dx = 0f
        var dy = 0f
        /**
         * The bitmap taken from the shader given to drawPaint; its size is the scaled image size.
         */
        var painted: Bitmap? = null
        /**
         * Left, top, right and bottom of the last rounded rectangle drawn.
         */
        var roundRect: List<Float>? = null
        override fun drawRoundRect(l: Float, t: Float, r: Float, b: Float, rx: Float, ry: Float, paint: android.graphics.Paint) { roundRect = listOf(l, t, r, b) }
        override fun translate(x: Float, y: Float) { dx += x; dy += y }
        override fun drawPaint(paint: android.graphics.Paint) {
            // BitmapShader keeps its bitmap in the private field mBitmap, which is read here
            // through reflection.
            painted = BitmapShader::class.java.getDeclaredField("mBitmap").apply { isAccessible = true }.get(paint.shader) as Bitmap
        }
    }

    private fun drawn(size: String?, area: Size, position: String? = null): List<Float> {
        // A 200 by 100 source in every case, so every expected size is a multiple of 200x100.
        val image = mutableStateOf<ImageBitmap?>(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).asImageBitmap())
        val canvas = RecordingCanvas()
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(canvas), area) {
            // Only backgroundSize and backgroundPosition are set, and the draw scope itself is
            // passed as the target.
            drawBackgroundImage(BlockStyles(backgroundSize = size, backgroundPosition = position), image, this)
        }
        // Returns painted width, painted height, then the total x and y translation.
        return listOf(canvas.painted!!.width.toFloat(), canvas.painted!!.height.toFloat(), canvas.dx, canvas.dy)
    }

    @Test fun backgroundImageSizes() {
        val square = Size(300f, 300f)
        val wide = Size(400f, 100f)
        // a 200x100 image: cover fills the area, contain fits in it; both centred by default
        assertEquals(listOf(600f, 300f, -150f, 0f), drawn(null, square))
        // contain scales by 300 / 200 = 1.5 to 300x150, centred vertically at (300 - 150) / 2 =
        // 75.
        assertEquals(listOf(300f, 150f, 0f, 75f), drawn("contain", square))
        // cover in 400x100 scales by 2 to 400x200, shifted by (100 - 200) / 2 = -50.
        assertEquals(listOf(400f, 200f, 0f, -50f), drawn("cover", wide))
        // contain in 400x100 keeps scale 1 because the height limits it, and centres x at (400 -
        // 200) / 2 = 100.
        assertEquals(listOf(200f, 100f, 100f, 0f), drawn("contain", wide))
        // auto keeps the bitmap at 200x100, and left top adds no translation.
        assertEquals(listOf(200f, 100f, 0f, 0f), drawn("auto", square, "left top"))
        // left bottom moves the 150-high contained image down by 300 - 150 = 150.
        assertEquals(listOf(300f, 150f, 0f, 150f), drawn("contain", square, "left bottom"))
    }

    @Test fun boxShadowMovesWholeByItsOffsets() {
        // The two positional 0.dp arguments stay zero; only the named offsets (5 and 3 dp) and the
        // 1 dp spread are set.
        val shadow = Modifier.oakShadow(Color.Black, 0.dp, 0.dp, offsetY = 3.dp, offsetX = 5.dp, spread = 1.dp, modifier = Modifier)
        @Suppress("UNCHECKED_CAST")
        val onDraw = (shadow as InspectableValue).inspectableElements.single { it.name == "onDraw" }.value as DrawScope.() -> Unit
        val canvas = RecordingCanvas()
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(canvas), Size(100f, 50f), onDraw)
        // With density 1, the 100x50 box grows by the spread on each side and moves by the
        // offsets: left 0 - 1 + 5 = 4, top 0 - 1 + 3 = 2, right 100 + 1 + 5 = 106, bottom 50 + 1 +
        // 3 = 54.
        assertEquals(listOf(4f, 2f, 106f, 54f), canvas.roundRect)
    }

    @Test fun filterByTypesCollectsLeavesInOrder() {
        // BlockDeserializer for ElementBase and ColorPaletteDefinitionDeserializer for LabeledItem
        // let the fixture's blocks and palette entries parse to their concrete types.
        val gson = GsonBuilder().registerTypeAdapter(ElementBase::class.java, BlockDeserializer())
            .registerTypeAdapter(LabeledItem::class.java, ColorPaletteDefinitionDeserializer()).create()
        // The relative path is resolved against the test process's working directory.
        val element = JsonParser.parseString(File("src/test/resources/engage/elements/blocks.json").readText()).asJsonObject
        val content = gson.fromJson(element.get("content"), Array<ElementBase>::class.java).toList()
        // The expected list fixes both which blocks of the wanted types come back and their order.
        assertEquals(
            listOf("b-text", "b-hidden", "b-left", "b-right", "b-folded", "b-less", "b-more", "b-click-text", "b-link-text", "b-bg"),
            RenderUtils.filterByTypes(listOf("text", "row", "col", "foldable", "clickable"), content).map { it.id }
        )
        // A different type list returns only the title and image blocks, so the result follows the
        // given types.
        assertEquals(listOf("b-title", "b-image"), RenderUtils.filterByTypes(listOf("title", "image"), content).map { it.id })
    }
}
