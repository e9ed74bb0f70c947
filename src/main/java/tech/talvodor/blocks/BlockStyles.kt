package tech.talvodor.blocks

/**
 * A block's `styles` object, filled by gson from the element JSON. Lengths and colours stay
 * strings ("10px", "#fff", "var(--primary-color)"); every field is optional.
 */
data class BlockStyles(
    val marginTop: String? = null,
    val marginRight: String? = null,
    val marginBottom: String? = null,
    val marginLeft: String? = null,
    val paddingTop: String? = null,
    val paddingRight: String? = null,
    val paddingBottom: String? = null,
    val paddingLeft: String? = null,
    val borderWidth: String? = null,
    val borderColor: String? = null,
    val borderTopLeftRadius: String? = null,
    val borderTopRightRadius: String? = null,
    val borderBottomRightRadius: String? = null,
    val borderBottomLeftRadius: String? = null,
    val boxShadowX: String? = null,
    val boxShadowY: String? = null,
    val boxShadowBlur: String? = null,
    val boxShadowSpread: String? = null,
    val boxShadowColor: String? = null,
    val backgroundColor: String? = null,
    val backgroundImage: ImageSettings? = null,
    val backgroundRepeat: String? = null,
    val backgroundSize: String? = null,
    val backgroundPosition: String? = null
)
