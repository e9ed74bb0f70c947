/*
 * Keeps per-locale translation overrides next to built-in English and French tables;
 * addTranslation writes into the locale resolved from settings unless one is given.
 */
package tech.talvodor.blocks

internal class TranslationRegistry(
    private val localeSource: DefaultSettings?,
    internal val configHolder: ConfigDefaults?,
) {
    internal val translations: Map<String, Map<String, String>> = mapOf(
        "en" to FormMessages.a,
        "fr" to FormErrorMessages.messages as Map<String, String>,
    )
    internal val translationsByLocale = mutableMapOf<String, MutableMap<String, String?>>()
    /**
     * Keys added with persist true; any later addTranslation with such a key is skipped, for every
     * locale.
     */
    private val registeredKeys = mutableListOf<String>()

    fun addTranslation(key: String, value: String?, persist: Boolean?, locale: String?) {
        val targetLocale = locale ?: resolveLocale()

        if (registeredKeys.contains(key)) return

        // A locale's map is made on its first write.
        if (translationsByLocale[targetLocale] == null) {
            translationsByLocale[targetLocale] = mutableMapOf()
        }

        val localeMap = translationsByLocale[targetLocale] ?: translationsByLocale["fr"]
        localeMap!![key] = value

        if (persist == true) registeredKeys.add(key)
    }

    internal fun resolveLocale(): String {
        // Without a settings source the locale is "fr".
        val source = localeSource ?: return "fr"
        // The current value wins over the default one
        return try {
            (source.values[ConfigDefaults.key("locale")] ?: source.defaults[ConfigDefaults.key("locale")]) as String
        } catch (e: Exception) {
            // If the lookup or String cast throws, the default locale value is read instead.
            source.defaults[ConfigDefaults.key("locale")] as String
        }
    }
}
