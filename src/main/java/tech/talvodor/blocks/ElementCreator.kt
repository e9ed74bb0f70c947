/*
 * Fetches an element by slug through the controller's view model and hands it to the configured
 * render path. createElement awaits the fetch, preloads the element's fonts, then either adds a
 * ComposeView hosting CreateElementProvider to the container when renderMode is "views", or passes
 * the element to onCompose when it is "compose". Any exception, including a missing element, is
 * caught here, logged, printed and tracked as an ERROR event carrying the slug instead of reaching
 * the caller.
 */
package tech.talvodor.blocks

import android.view.ViewGroup
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement

internal class ElementCreator(
    private val manager: EngageController,
    private val slug: String,
    private val container: ViewGroup?,
    private val onCompose: ((EngageElement) -> Unit)?,
) {
    suspend fun createElement() {
        try {
            val viewModel = manager.viewModel
            // The element is fetched within the view model's scope and awaited here
            val element = viewModel.viewModelScope.async { viewModel.fetchElement(slug) }.await()?.element
                ?: throw NoSuchElementException("Element with slug: $slug not found")

            manager.preloadFonts(element.settings?.fonts)

            // With a null container in views mode, or with any other mode, the element is fetched
            // and its fonts preloaded but nothing is shown.
            if (manager.renderMode == "views") {
                container?.apply {
                    val composeView = ComposeView(context).apply {
                        setContent {
                            // The provider's result is invoked directly inside setContent with the
                            // current composer.
                            CreateElementProvider(
                                manager,
                                element,
                            ).invoke(currentComposer, 0)
                        }
                        // The view fills the container's width and wraps the element's height.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }

                    manager.logger.logDebug("Creating element <${element.slug}>")
                    addView(composeView)
                }
            } else if (manager.renderMode == "compose") {
                onCompose?.invoke(element)
            }
        } catch (error: Exception) {
            manager.logger.logError("Error creating element")
            error.printStackTrace()
            manager.tracker.track(
                EngageEvents.ERROR, mapOf(
                    "message" to error.message,
                    "element" to mapOf(
                        "slug" to slug
                    ),
                )
            )
        }
    }
}
