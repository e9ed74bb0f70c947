@file:JvmName("ElementLayout")

package tech.talvodor.blocks

import tech.talvodor.e.ClickResult
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData
import tech.talvodor.blocks.EngageCompositionLocals.LocalElementData
import tech.talvodor.blocks.EngageCompositionLocals.LocalViewModel
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement

/**
 * The element's layout environment: provides LocalBlockEnvironment with the BlockEnvironment that every
 * block of the element reads (config, logger, font loader, translations, the element's fonts, the
 * group label and filters that display conditions test, whether the form was sent, and how a url
 * is opened), then draws the content inside it.
 */
@Composable
internal fun render(
        defaultSettings: DefaultSettings?,
        translations: TranslationRegistry?,
        config: ConfigDefaults?,
        logger: EngageLogger?,
        fontLoader: FontLoader?,
        label: String? = null,
        values: List<String>?,
        released: Boolean,
        fonts: List<CustomFont>?,
        content: @Composable () -> Unit
    ) {
        val context = LocalContext.current
        // The element is provided by ElementProviderLambda around this layout.
        val element = LocalElementData.current.element
        val viewModel = LocalProviderData.current.engage?.manager?.viewModel ?: LocalViewModel.current

        val environment = remember(
            defaultSettings, config, translations, logger, fontLoader, label, values, released, fonts,
            element, viewModel, context
        ) {
            BlockEnvironment(
                config = defaultSettings ?: config,
                logger = logger,
                fontLoader = fontLoader,
                translationRegistry = translations,
                fonts = fonts,
                label = label,
                values = values,
                released = released,
                onUrl = { url -> openUrl(url, context, element, viewModel) }
            )
        }

        CompositionLocalProvider(LocalBlockEnvironment provides environment, content = content)
    }

    /**
     * Fires EXTERNAL_LINK_CLICK with the url to the listeners; unless one of them asked for
     * preventDefaultClick, the url is opened with an ACTION_VIEW intent from the activity.
     */
    private fun openUrl(url: String, context: Context, element: EngageElement?, viewModel: EngageViewModel?) {
        val open = {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val activity = context.findActivity()
            if (activity != null) {
                activity.startActivity(intent)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        if (viewModel == null) {
            open()
            return
        }
        viewModel.viewModelScope.launch {
            val results = viewModel.session.tracker.emitEvent(
                EngageEvents.EXTERNAL_LINK_CLICK,
                mapOf(
                    "url" to url,
                    "element" to element?.let { ElementData(it.name, it.slug) }
                )
            )
            if (results.none { (it as? ClickResult)?.preventDefault == true }) {
                open()
            }
        }
    }

    private fun Context.findActivity(): Activity? {
        var current: Context? = this
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
