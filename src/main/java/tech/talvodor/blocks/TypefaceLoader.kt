/*
 * Loads one custom font from its name and URL through FontLoader, and stores whatever that returns
 * in the Typeface state.
 */
package tech.talvodor.blocks

import android.graphics.Typeface
import androidx.compose.runtime.MutableState

class TypefaceLoader(
    private val fontLoader: FontLoader,
    private val fontSource: CustomFont,
    private val typefaceState: MutableState<Typeface?>
) {
    suspend fun load()
    {
        val name = fontSource.name
        val url = fontSource.url

        typefaceState.value = fontLoader.loadFont(name, url)
    }
}
