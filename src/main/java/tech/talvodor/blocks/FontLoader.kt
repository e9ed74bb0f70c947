package tech.talvodor.blocks

import android.content.Context
import android.graphics.Typeface
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient

class FontLoader(
        val config: ConfigDefaults,
        val logger: EngageLogger,
        val context: Context
) {

    // Cache of already loaded fonts with their Typeface objects.
    val fonts: MutableMap<String, Typeface?> = mutableMapOf()

    // Names of fonts that are read only.
    val readOnlyFonts: MutableList<String> = mutableListOf()

    /**
     * Shared client with a 10 MiB disk cache under cacheDir. The timeout comes from config values,
     * then defaults, then 5000 ms. If the value is not a Long, it falls back to defaults.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "talvodor_font_cache"), 10L * 1024 * 1024))
            .callTimeout(
                    (try {
                        (config.values[ConfigDefaults.key("fontLoadTimeout")]
                                ?: config.defaults[ConfigDefaults.key("fontLoadTimeout")]) as Long?
                    } catch (e: Exception) {
                        config.defaults[ConfigDefaults.key("fontLoadTimeout")] as Long?
                    }) ?: 5000L,
                    TimeUnit.MILLISECONDS
            )
            .build()

    /**
     * Loads the font with the given name from the given url, unless it is already known.
     * @param {String} name The name of the font to load.
     * @param {String} url The url of the font.
     * @returns {Typeface?} The font object.
     */
    suspend fun loadFont(name: String, url: String): Typeface? {
        // The timeout is read again on every call, so config changes made after construction still
        // apply. The copy keeps the base client's cache.
        val client = client.newBuilder()
                .callTimeout(
                        (try {
                            (config.values[ConfigDefaults.key("fontLoadTimeout")]
                                    ?: config.defaults[ConfigDefaults.key("fontLoadTimeout")]) as Long?
                        } catch (e: Exception) {
                            config.defaults[ConfigDefaults.key("fontLoadTimeout")] as Long?
                        }) ?: 5000L,
                        TimeUnit.MILLISECONDS
                )
                .build()

        // A name stored with a null Typeface counts as not loaded and is fetched again, unless it
        // is read only.
        return if (fonts[name] != null) {
            fonts[name]
        } else if (readOnlyFonts.contains(name)) {
            logger.logDebug("Font $name already exists and is read only")
            // Read-only fonts are never downloaded; the stored value is returned, even when null.
            fonts[name]
        } else {
            // The download runs on the IO dispatcher.
            withContext(Dispatchers.IO) { FontDownloader(url, client, this@FontLoader, name)() }
        }
    }

}
