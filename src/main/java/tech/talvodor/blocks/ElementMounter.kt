/*
 * Mounts one EngageElement in the way set by the host controller's renderMode. In "views" mode it
 * resolves the target id to a ViewGroup in the host Activity, preloads the element's fonts and
 * appends a ComposeView that renders the element. In "compose" mode it preloads fonts, logs, and
 * hands the target id and element to the optional onMounted callback. Any other mode does nothing.
 */
package tech.talvodor.blocks

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ComposeView
import tech.talvodor.engage.network.responses.EngageElement

internal class ElementMounter(
    private val hostCopy: EngageController,
    private val elementCopy: EngageElement,
    private val targetId: String,
    private val onMounted: ((String, EngageElement) -> Unit)?
) {
    suspend operator fun invoke() {
        when {
            hostCopy.renderMode == "views" -> mountViews()
            hostCopy.renderMode == "compose" -> {
                hostCopy.preloadFonts(elementCopy.settings?.fonts)
                hostCopy.logger.logDebug("Creating element <${elementCopy.slug}>")
                onMounted?.invoke(targetId, elementCopy)
            }
        }
    }

    private suspend fun mountViews() {
        try {
            val resources = hostCopy.context?.resources
            // This cast throws when the context is null or not an Activity, and the catch below
            // logs it instead of letting it propagate.
            val activity = hostCopy.context as Activity

            // The global container maps to the activity's root content view
            val id = if (targetId == "talvodor-engage-global-container") {
                android.R.id.content
            } else {
                // Names are looked up as "id" resources in the activity's package. An unknown name
                // yields 0 and null resources yield -1, and neither matches a view, so both end in
                // the warning below.
                resources?.getIdentifier(
                    targetId,
                    "id",
                    activity.packageName
                ) ?: -1
            }

            val container = activity.findViewById<ViewGroup?>(id)

            if (container == null) {
                hostCopy.logger.logWarning("Target view $targetId not found, skipping element <${elementCopy.slug}>")
                return
            }

            hostCopy.preloadFonts(elementCopy.settings?.fonts)

            val composeView = ComposeView(activity)
            composeView.setContent {
                RenderElementProvider(hostCopy, elementCopy).invoke(currentComposer, 0)
            }

            // Full width and content height, so each mounted element stacks at its natural height
            // in the container.
            composeView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            composeView.tag = elementCopy.id

            hostCopy.logger.logDebug("Creating element <${elementCopy.slug}>")
            container.addView(composeView)
        } catch (e: Exception) {
            hostCopy.logger.logError("Error creating element <${elementCopy.slug}>: ${e.stackTraceToString()}")
        }
    }
}
