package tech.talvodor.blocks

/**
 * One entry of a block's `settings.displayConditions`: `type` is "show" or "hide", `target` is
 * "filter", "variable", "group" or "context", `operator` compares the variable `key` (or the
 * target) with `value`.
 */
data class DisplayCondition(
    val type: String? = null,
    val target: String? = null,
    val operator: String? = null,
    val key: String? = null,
    val value: String? = null
)
