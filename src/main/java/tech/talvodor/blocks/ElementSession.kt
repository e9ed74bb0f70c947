package tech.talvodor.blocks

/**
 * The services one Engage instance hands to the elements it draws: its settings and config store,
 * translations, listener registry, logger, API client, view counter and font loader. Fields are
 * read directly by the compiled Compose lambdas (Java), hence @JvmField.
 */
internal class ElementSession(
    @JvmField val defaultSettings: DefaultSettings,
    @JvmField val config: ConfigDefaults,
    @JvmField val translations: TranslationRegistry,
    @JvmField val tracker: EngageTracker,
    @JvmField val logger: EngageLogger,
    @JvmField val apiClient: ApiClient,
    @JvmField val dailyCounter: DailyCounter?,
    @JvmField val fontLoader: FontLoader?,
)
