package tech.talvodor.blocks

import android.graphics.Typeface
import java.io.File
import java.io.FileOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request

class FontDownloader(
    private val url: String,
    private val client: OkHttpClient,
    private val host: FontLoader,
    private val fontName: String,
) {
    suspend operator fun invoke(): Typeface? {
        return try {
            val request = Request.Builder().url(url).get().build()

            // A non-success status closes the response, returns null and leaves the font cache
            // untouched.
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                return null
            }

            // The file sits in the app cache dir; it is deleted once the typeface is made or fails.
            val tempFile = File.createTempFile("temp_font_file", ".ttf", host.context.cacheDir)
            // A missing body leaves the file empty, so the typeface creation below throws and the
            // catch returns null.
            val typeface = try {
                response.body?.byteStream()?.use { inputStream ->
                    FileOutputStream(tempFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                Typeface.createFromFile(tempFile)
            } finally {
                tempFile.delete()
            }
            host.logger.logDebug("Custom font `$fontName` added to typefaces cache")
            // Caches under fontName, replacing any earlier typeface with that name.
            host.fonts[fontName] = typeface
            typeface
        } catch (e: Exception) {
            host.logger.logError("Could not load font $url")
            e.printStackTrace()
            null
        }
    }
}
