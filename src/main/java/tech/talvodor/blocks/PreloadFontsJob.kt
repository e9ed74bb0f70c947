/*
 * Loads one custom font off the main thread: run suspends while TypefaceLoader works on the IO
 * dispatcher, and the shared state receives the Typeface.
 */
package tech.talvodor.blocks

import android.graphics.Typeface
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreloadFontsJob(
    private val fontLoader: FontLoader,
    private val fontDescriptor: CustomFont,
    private val loadingState: MutableState<Typeface?>
) {
    suspend fun run() {
        // withContext suspends the caller until the load finishes, so run returns only after the
        // loader is done.
        withContext(Dispatchers.IO) {
            TypefaceLoader(fontLoader, fontDescriptor, loadingState).load()
        }
    }
}
