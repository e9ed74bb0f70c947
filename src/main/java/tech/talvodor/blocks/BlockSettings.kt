/*
 * Holds the optional layout and display options a block can carry, as one immutable value that
 * block rows also use through the alias below.
 */
package tech.talvodor.blocks

/**
 * Every property is nullable and defaults to null, so any subset can be given and null means the
 * option was not set.
 */
data class BlockSettings(
    val alignItems: String? = null,
    val flexDirection: String? = null,
    val justifyContent: String? = null,
    val gutters: Boolean? = null,
    val gap: String? = null,
    val showBeforeRelease: Boolean? = null,
    val showAfterRelease: Boolean? = null,
    val displayBeforeSubmit: Boolean? = null,
    val displayAfterSubmit: Boolean? = null,
    val displayConditions: List<DisplayCondition>? = null,
    val height: String? = null,
    val width: String? = null,
    val size: String? = null,
    val textAlign: String? = null,
    val alt: String? = null,
    val description: String? = null,
    val customFont: String? = null,
    val seeMorePosition: String? = null,
    val bulletImage: CommonImageSettings? = null,
    val alignment: String? = null,
    val destroyOnClick: Boolean? = null
)

/** Name some block items use for their settings; the same class as BlockSettings. */
typealias BlockRowSettings = BlockSettings
