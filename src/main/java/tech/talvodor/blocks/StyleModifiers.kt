/*
 * Turns a block's optional settings and styles into one Compose Modifier chain, in a fixed order:
 * fixed size, margin as outer padding, a drawn shadow, corner clip or border, then background
 * color, background image and inner padding. Colors go through parseColor, which reads hex strings
 * directly and resolves "var(--...)" references through the store map and the design palette.
 * Background images arrive asynchronously: backgroundImage hands remembered states to
 * BackgroundImageLoader and, once the image state holds a bitmap, adds a drawBehind that sizes and
 * places it with CSS-like cover, contain and position keywords. Smaller helpers map flexbox and
 * text-align strings to Compose and View alignment values.
 */
package tech.talvodor.blocks

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Applies block styles to Modifier (margin, padding, color, etc.)
 */
@Composable
fun Modifier.styleToModifier(
    blockSettings: BlockSettings?,
    blockStyles: BlockStyles?,
    ignoredKeys: List<String> = emptyList(),
    blocksDesign: BlockStyle?,
    store: Map<String, Any?>?
): Modifier {
    // With neither input there is nothing to apply, and then-ing the empty Modifier leaves the
    // receiver as it is.
    if (blockSettings == null && blockStyles == null) {
        return this.then(Modifier)
    }

    // Sizes
    val height = blockSettings?.height?.let {
        // Listing "height" in ignoredKeys skips the fixed height even when the settings give one,
        // so the block takes its natural or parent-given height; width works the same way.
        if (!ignoredKeys.contains("height")) {
            Modifier.height(RenderUtils.parseDp(it))
        } else {
            Modifier
        }
    } ?: Modifier

    val width = blockSettings?.width?.let {
        if (!ignoredKeys.contains("width")) {
            Modifier.width(RenderUtils.parseDp(it))
        } else {
            Modifier
        }
    } ?: Modifier

    // Size is applied before the margin padding, so the given height and width include the margin:
    // height 100 with top and bottom margins of 10 leaves 80 dp inside.
    var modifier = Modifier
        .then(height)
        .then(width)

    // Margin
    val margin = blockStyles?.let {
        // Margin is expressed as padding placed ahead of the shadow, border and background, so all
        // of those draw inside it; each side is passed through RenderUtils.parseDp even when
        // unset.
        Modifier.padding(
            start = RenderUtils.parseDp(it.marginLeft),
            top = RenderUtils.parseDp(it.marginTop),
            end = RenderUtils.parseDp(it.marginRight),
            bottom = RenderUtils.parseDp(it.marginBottom)
        )
    } ?: Modifier

    modifier = modifier.then(margin)

    // Box shadow
    val boxShadow = blockStyles?.let { styles ->
        if (styles.boxShadowX != null || styles.boxShadowY != null ||
            styles.boxShadowBlur != null || styles.boxShadowSpread != null
        ) {
            // Any one of the four shadow values turns the shadow on, and the others are parsed as
            // they are; the color falls back to "#000".
            val dx = RenderUtils.parseDp(styles.boxShadowX)
            val dy = RenderUtils.parseDp(styles.boxShadowY)
            val blurDp = RenderUtils.parseDp(styles.boxShadowBlur)
            val spreadDp = RenderUtils.parseDp(styles.boxShadowSpread)

            // OakShadow

            Modifier.oakShadow(
                color = parseColor(
                    styles.boxShadowColor ?: "#000",
                    blocksDesign,
                    store
                ),
                radius = 0.dp,
                blur = blurDp,
                offsetY = dy,
                offsetX = dx,
                spread = spreadDp,
                modifier = Modifier
            )
        } else {
            Modifier
        }
    } ?: Modifier

    // The shadow's drawBehind comes before the clip below, so the rounded clip does not cut it off
    // and it can extend past the block's bounds.
    modifier = modifier.then(boxShadow)

    // Border
    val shape = blockStyles?.let {
        if (it.borderTopLeftRadius != null || it.borderTopRightRadius != null ||
            it.borderBottomRightRadius != null || it.borderBottomLeftRadius != null
        ) {
            // The content is clipped to the rounded corners only when no border width is set; with
            // a border, the border modifier gets the rounded shape instead and no clip is applied.
            if (it.borderWidth == null) {
                Modifier.clip(
                    RoundedCornerShape(
                        topStart = RenderUtils.parseDp(it.borderTopLeftRadius),
                        topEnd = RenderUtils.parseDp(it.borderTopRightRadius),
                        bottomEnd = RenderUtils.parseDp(it.borderBottomRightRadius),
                        bottomStart = RenderUtils.parseDp(it.borderBottomLeftRadius)
                    )
                )
            } else {
                Modifier
            }
        } else {
            Modifier
        }
    } ?: Modifier

    modifier = modifier.then(shape)

    // Border
    val border = blockStyles?.let {
        // The border shape uses the corner radii when any of them is set, otherwise a plain
        // rectangle; the color defaults to "#000".
        if (it.borderWidth != null) {
            Modifier.border(
                width = RenderUtils.parseDp(it.borderWidth),
                color = parseColor(
                    it.borderColor ?: "#000",
                    blocksDesign,
                    store
                ),
                shape = if (it.borderTopLeftRadius != null || it.borderTopRightRadius != null ||
                    it.borderBottomRightRadius != null || it.borderBottomLeftRadius != null
                ) {
                    RoundedCornerShape(
                        topStart = RenderUtils.parseDp(it.borderTopLeftRadius),
                        topEnd = RenderUtils.parseDp(it.borderTopRightRadius),
                        bottomEnd = RenderUtils.parseDp(it.borderBottomRightRadius),
                        bottomStart = RenderUtils.parseDp(it.borderBottomLeftRadius)
                    )
                } else {
                    RectangleShape
                }
            )
        } else {
            Modifier
        }
    } ?: Modifier

    modifier = modifier.then(border)

    // Background color & padding
    val background = blockStyles?.let { styles ->
        val backgroundColor = styles.backgroundColor?.let {
            parseColor(
                it, blocksDesign, store
            )
        } ?: Color.Transparent

        // The background color is drawn first and the image's drawBehind paints over it; the inner
        // padding comes last, so content is inset while color and image still fill the padded
        // area.
        Modifier
            .background(backgroundColor)
            .backgroundImage(styles)
            .padding(
                start = RenderUtils.parseDp(styles.paddingLeft),
                top = RenderUtils.parseDp(styles.paddingTop),
                end = RenderUtils.parseDp(styles.paddingRight),
                bottom = RenderUtils.parseDp(styles.paddingBottom)
            )
    } ?: Modifier

    modifier = modifier.then(background)

    // The built chain is appended after whatever the receiver already holds.
    return this.then(modifier)
}

/**
 * Converts a horizontal alignment string to Arrangement.Horizontal
 */
fun horizontalArrangement(align: String?): Arrangement.Horizontal {
    // Maps flexbox justify-content values to row arrangements; null or unknown values fall back to
    // Start.
    return when (align) {
        "center" -> Arrangement.Center
        "flex-start" -> Arrangement.Start
        "flex-end" -> Arrangement.End
        "space-between" -> Arrangement.SpaceBetween
        "space-around" -> Arrangement.SpaceAround
        "space-evenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Start
    }
}

/**
 * Converts a vertical alignment string to Arrangement.Vertical
 */
fun verticalArrangement(align: String?): Arrangement.Vertical {
    // Same mapping for columns, with Top and Bottom in place of Start and End; null or unknown
    // values give Top.
    return when (align) {
        "center" -> Arrangement.Center
        "flex-start" -> Arrangement.Top
        "flex-end" -> Arrangement.Bottom
        "space-between" -> Arrangement.SpaceBetween
        "space-around" -> Arrangement.SpaceAround
        "space-evenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Top
    }
}

/**
 * Converts a horizontal alignment string to Alignment.Horizontal
 */
fun horizontalAlignment(align: String?): Alignment.Horizontal {
    // Alignment has no space-* forms, so only three keywords are recognised and everything else
    // gives Start.
    return when (align) {
        "center" -> Alignment.CenterHorizontally
        "flex-start" -> Alignment.Start
        "flex-end" -> Alignment.End
        else -> Alignment.Start
    }
}

/**
 * Converts a vertical alignment string to Alignment.Vertical
 */
fun verticalAlignment(align: String?): Alignment.Vertical {
    // Cross-axis counterpart for rows: three keywords, anything else gives Top.
    return when (align) {
        "center" -> Alignment.CenterVertically
        "flex-start" -> Alignment.Top
        "flex-end" -> Alignment.Bottom
        else -> Alignment.Top
    }
}

/**
 * Converts a color string (hex or CSS variable) to Color
 */
fun parseColor(color: String, blocksDesign: BlockStyle?, store: Map<String, Any?>?): Color {
    // Any exception while parsing, including bad hex or a failed cast below, yields Transparent
    // instead of propagating.
    return try {
        if (color.startsWith("var(--")) {
            // Drops the first ten characters and the closing parenthesis, then camel-cases the
            // dash-separated rest: "var(--abcd-text-color)" leaves "-text-color", splits into "",
            // "text", "color", joins to "TextColor" and becomes "textColor". Inputs shorter than
            // eleven characters make substring throw, which ends in the catch.
            val variableName = color
                .substring(10, color.length - 1)
                .split("-")
                .joinToString("") { capitalize(it) }
                .let { if (it.isNotEmpty()) it.first().lowercase() + it.drop(1) else it }

            // The store is looked up by the camel-cased name; a null store or a missing key gives
            // null and so Transparent.
            val variableValue = store?.get(variableName)

            // A Map value is a palette reference whose "key" is matched against design styles of
            // type "color"; a String value is parsed as a color directly; anything else gives
            // Transparent.
            when (variableValue) {
                is Map<*, *> -> {
                    // Find it in the styles
                    val style = (blocksDesign?.styles
                        ?.find { it.type == "color" && it.key == variableValue["key"] } as ColorPaletteDefinitionColor?)
                        ?.value

                    // With no matching palette entry this returns Transparent early; a matching
                    // entry that is not a ColorPaletteDefinitionColor fails the cast and also ends
                    // as Transparent via the catch. The parsed number is converted to ULong and
                    // used as Color's packed value.
                    Color(RenderUtils.parseColor(style ?: return Color.Transparent).toULong())
                }

                is String -> {
                    Color(RenderUtils.parseColor(variableValue).toULong())
                }

                else -> {
                    Color.Transparent
                }
            }
        } else {
            Color(RenderUtils.parseColor(color).toULong())
        }
    } catch (e: Exception) {
        Color.Transparent
    }
}

/**
 * Plain substring checks in this order, so "center" wins over "right" and "left"; a spaced form
 * such as "text-align: center" matches none of them and gives TEXT_START.
 */
fun textAlignment(html: String): Int {
    return if (html.contains("text-align:center")) View.TEXT_ALIGNMENT_CENTER
    else if (html.contains("text-align:right")) View.TEXT_ALIGNMENT_TEXT_END
    else if (html.contains("text-align:left")) View.TEXT_ALIGNMENT_TEXT_START
    else View.TEXT_ALIGNMENT_TEXT_START // Left is the default otherwise
}

/**
 * Classifies a size by comparing its sides; exactly equal sides count as square.
 */
private fun Size.orientation(): String {
    return when {
        width == height -> "square"
        width > height -> "landscape"
        else -> "portrait"
    }
}

/**
 * Capitalizes the first letter of a string
 */
private fun capitalize(str: String): CharSequence =
    str.replaceFirstChar { it.uppercase() }

/**
 * Requires bitmapState to hold a bitmap, because it is dereferenced with !!; backgroundImage only
 * installs this drawing after checking that.
 */
fun drawBackgroundImage(
    blockStyles: BlockStyles?,
    bitmapState: MutableState<ImageBitmap?>,
    scope: androidx.compose.ui.graphics.drawscope.DrawScope
) {
    val imageSize = Size(
        width = bitmapState.value!!.width.toFloat(),
        height = bitmapState.value!!.height.toFloat()
    )

    with(scope) {
        val areaSize = size
        // Unset size and position default to "cover" and "center".
        val backgroundSize = blockStyles?.backgroundSize ?: "cover"

        val imageOrientation = imageSize.orientation()
        val areaOrientation = areaSize.orientation()

        // relativeWidthSize fits the area's height and scales width by the image's aspect ratio;
        // relativeHeightSize fits the width. For a 400x200 area and a 300x100 image these are
        // 600x200 and 400x133.3.
        val relativeWidthSize: Size =
            Size(areaSize.height * (imageSize.width / imageSize.height), areaSize.height)
        val relativeHeightSize: Size =
            Size(areaSize.width, areaSize.width * (imageSize.height / imageSize.width))

        // Each branch chooses whichever of the two fitted sizes either fills the area (cover) or
        // fits inside it (contain); an unknown keyword draws the image at its own pixel size.
        val calculatedSize: Size = when (backgroundSize) {
            "cover" -> when (areaOrientation) {
                "landscape" -> when (imageOrientation) {
                    "landscape" -> when {
                        // relativeWidthSize always matches the area height, so this switches to
                        // width-fitting only when it would be too narrow: a 300x200 image in a
                        // 400x200 area gives 300x200, too narrow, so 400x266.7 is used and covers
                        // the area.
                        relativeWidthSize.height == areaSize.height && relativeWidthSize.width < areaSize.width -> relativeHeightSize
                        else -> relativeWidthSize
                    }

                    "portrait" -> relativeHeightSize
                    "square" -> relativeHeightSize
                    else -> imageSize
                }

                "portrait" -> when (imageOrientation) {
                    "landscape" -> relativeWidthSize
                    "portrait" -> when {
                        // Mirror of the landscape case: a height-fitted size that is too short is
                        // replaced by the width-fitted one so the area is still covered.
                        relativeHeightSize.width == areaSize.width && relativeHeightSize.height < areaSize.height -> relativeWidthSize
                        else -> relativeHeightSize
                    }

                    "square" -> relativeWidthSize
                    else -> imageSize
                }

                "square" -> when (imageOrientation) {
                    "landscape" -> relativeWidthSize
                    "portrait" -> relativeHeightSize
                    "square" -> areaSize
                    else -> imageSize
                }

                else -> imageSize
            }

            "contain" -> when (areaOrientation) {
                "landscape" -> when (imageOrientation) {
                    "landscape" -> when {
                        // For contain, the width-fitted size is kept when it is not taller than
                        // the area: a 300x100 image in 400x200 gives 400x133.3, which fits, so it
                        // is used.
                        relativeHeightSize.width == areaSize.width && relativeHeightSize.height < areaSize.height -> relativeHeightSize
                        else -> relativeWidthSize
                    }

                    "portrait" -> relativeWidthSize
                    "square" -> relativeWidthSize
                    else -> imageSize
                }

                "portrait" -> when (imageOrientation) {
                    "landscape" -> relativeHeightSize
                    "portrait" -> when {
                        // Mirror for portrait areas: the height-fitted size is kept when it is not
                        // wider than the area.
                        relativeWidthSize.height == areaSize.height && relativeWidthSize.width < areaSize.width -> relativeWidthSize
                        else -> relativeHeightSize
                    }

                    "square" -> relativeHeightSize
                    else -> imageSize
                }

                "square" -> when (imageOrientation) {
                    "landscape" -> relativeHeightSize
                    "portrait" -> relativeWidthSize
                    "square" -> areaSize
                    else -> imageSize
                }

                else -> imageSize
            }

            else -> imageSize
        }

        // Offsets can be negative when the image is larger than the area: a 600x200 cover size
        // centered in 400x200 starts at x = -100, cropping equally on both sides; unknown keywords
        // place it at the origin.
        val calculatedPosition = when (blockStyles?.backgroundPosition ?: "center") {
            "left top" -> Offset(0f, 0f)
            "left center" -> Offset(
                0f,
                (areaSize.height - calculatedSize.height) / 2
            )

            "left bottom" -> Offset(0f, areaSize.height - calculatedSize.height)
            "center" -> Offset(
                (areaSize.width - calculatedSize.width) / 2,
                (areaSize.height - calculatedSize.height) / 2
            )

            "center top" -> Offset((areaSize.width - calculatedSize.width) / 2, 0f)
            "center bottom" -> Offset(
                (areaSize.width - calculatedSize.width) / 2,
                areaSize.height - calculatedSize.height
            )

            "right top" -> Offset(areaSize.width - calculatedSize.width, 0f)
            "right center" -> Offset(
                areaSize.width - calculatedSize.width,
                (areaSize.height - calculatedSize.height) / 2
            )

            "right bottom" -> Offset(
                areaSize.width - calculatedSize.width,
                areaSize.height - calculatedSize.height
            )

            else -> Offset.Zero
        }

        drawContext.let {
            val canvasSize = it.size
            // The translate is wrapped in save and restore, with restore in finally, so later
            // drawing in this scope is not shifted even if scaling throws.
            it.canvas.save()

            try {
                it.transform.translate(calculatedPosition.x, calculatedPosition.y)
                val canvas = scope.drawContext.canvas.nativeCanvas
                val paint = Paint().asFrameworkPaint()

                // The bitmap is rescaled to the calculated size on every draw pass; toInt
                // truncates fractions, and a size under one pixel makes createScaledBitmap throw.
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmapState.value!!.asAndroidBitmap(),
                    calculatedSize.width.toInt(),
                    calculatedSize.height.toInt(),
                    true
                ).asImageBitmap()

                // Each axis repeats only when backgroundRepeat names it; Decal leaves everything
                // beyond the bitmap's edge transparent, so a single copy shows at the translated
                // origin.
                paint.shader = ImageShader(
                    scaledBitmap,
                    when (blockStyles?.backgroundRepeat) {
                        "repeat-x", "repeat" -> TileMode.Repeated
                        else -> TileMode.Decal
                    },
                    when (blockStyles?.backgroundRepeat) {
                        "repeat-y", "repeat" -> TileMode.Repeated
                        else -> TileMode.Decal
                    }
                )

                // Draw the image in the canvas without clipping
                canvas.drawPaint(paint)
            } finally {
                // Restoring the canvas and the saved size leaves the draw context as it was before
                // this image was drawn.
                it.canvas.restore()

                it.size = canvasSize
            }
        }
    }
}

/**
 * The shadow rectangle is the draw area grown by spread on every side and shifted by the offsets:
 * for a 100x50 box at density 1 with spread 4 and offsetX 2, left is -2 and right is 106.
 */
private fun drawBoxShadow(
    spread: Dp,
    offsetX: Dp,
    offsetY: Dp,
    blur: Dp,
    color: Color,
    radius: Dp,
    scope: DrawScope
) {
    with(scope) {
        val canvas = drawContext.canvas
        Paint().apply {
            val frameworkPaint = asFrameworkPaint()
            val leftPixel = (0f - spread.toPx()) + offsetX.toPx()
            val topPixel = (0f - spread.toPx()) + offsetY.toPx()
            val rightPixel = (scope.size.width + spread.toPx()) + offsetX.toPx()
            val bottomPixel = (scope.size.height + spread.toPx()) + offsetY.toPx()

            // A blur mask is attached only for a nonzero blur; otherwise the rectangle is drawn
            // with hard edges.
            if (blur != 0.dp) {
                frameworkPaint.maskFilter =
                    (BlurMaskFilter(blur.toPx(), BlurMaskFilter.Blur.NORMAL))
            }
            frameworkPaint.color = color.toArgb()
            canvas.drawRoundRect(
                leftPixel,
                topPixel,
                rightPixel,
                bottomPixel,
                radiusX = radius.toPx(),
                radiusY = radius.toPx(),
                this
            )
        }
    }
}

/**
 * Declared on Modifier.Companion so it is called as Modifier.oakShadow; it adds a drawBehind to
 * the passed modifier, so the shadow paints beneath the content of whatever comes after it.
 */
fun Modifier.Companion.oakShadow(
    color: Color,
    radius: Dp,
    blur: Dp,
    offsetY: Dp,
    offsetX: Dp,
    spread: Dp,
    modifier: Modifier
): Modifier {
    return then(
        modifier.drawBehind {
            drawBoxShadow(
                spread,
                offsetX,
                offsetY,
                blur,
                color,
                radius,
                scope = this
            )
        }
    )
}

/**
 * The load effect is keyed on Unit, so it starts once when this enters composition; later changes
 * to blockStyles do not reload the image. Reading imageBitmap.value here makes composition re-run
 * when the loader fills it, and only then is the drawBehind added.
 */
@Composable
fun Modifier.backgroundImage(
    blockStyles: BlockStyles?
): Modifier {
    val ctx = LocalContext.current
    val bitmapState = remember { mutableStateOf<ShaderBrush?>(null) }
    val imageBitmap = remember { mutableStateOf<ImageBitmap?>(null) }

    LaunchedEffect(Unit) {
        BackgroundImageLoader(
            background = blockStyles,
            context = ctx,
            backgroundImageState = imageBitmap,
            shaderBrushState = bitmapState
        ).load()
    }

    // If no image, return the Modifier unchanged
    return if (imageBitmap.value == null) this
    else {
        this.drawBehind {
            // This is the image modifier
            drawBackgroundImage(blockStyles, imageBitmap, this)
        }
    }
}
