package tech.talvodor.blocks

/**
 * What every block of an element reads through LocalBlockEnvironment:
 * the session's config, logger, translations and font loader, the element's fonts, the
 * release state, the group label and filter values that display conditions test, and how a url
 * is opened.
 */
class BlockEnvironment internal constructor(
    val config: ConfigDefaults? = null,
    @JvmField val logger: EngageLogger? = null,
    val fontLoader: FontLoader? = null,
    internal val translationRegistry: TranslationRegistry? = null,
    val fonts: List<CustomFont>? = null,
    val label: String? = null,
    val values: List<String>? = null,
    val released: Boolean = false,
    private val onUrl: ((String) -> Unit)? = null
) {
    /**
     * Puts the form's replacers ("field:key" to value) into the config's variables, where
     * replaceVariables and the display conditions read them.
     */
    fun updateVariables(replacers: Map<String, String>) {
        config?.variables?.putAll(replacers)
    }

    /**
     * Opens a url the way the element's host says (its external link handling); without a
     * handler the url is only logged.
     */
    fun onOpenUrl(url: String) {
        onUrl?.invoke(url) ?: logger?.logDebug("No url handler, not opening $url")
    }
}
