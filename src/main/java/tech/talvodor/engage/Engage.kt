package tech.talvodor.engage

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import tech.talvodor.blocks.ConfigDefaults
import tech.talvodor.blocks.EngageController
import tech.talvodor.engage.network.responses.EngageElement

/**
 * Defaults to views mode. Without a context, commitPageView only logs a warning.
 */
public class Engage(appId: String, context: Context? = null, mode: String? = MODE_VIEWS) {
    public companion object {
        public const val MODE_COMPOSE: String = "compose"
        public const val MODE_VIEWS: String = "views"
        public const val FONT_LOADING_STRATEGY_SWAP: String = "swap"
        public const val FONT_LOADING_STRATEGY_BLOCK: String = "block"
    }

    /**
     * Built once per instance. Every call below goes through this controller.
     */
    internal var manager: EngageController = EngageController(appId, context, mode)

    /**
     * Create an element
     *
     * @param slug            the unique slug of the element to create
     * @param target          the ViewGroup where the element will be displayed
     */
    public fun createElement(
        slug: String, target: ViewGroup
    ) {
        manager.showSlug(slug, target)
    }

    /**
     * Create an element
     *
     * @param slug            the unique slug of the element to create
     * @param onDisplay       a callback to be triggered when a new element is displayed
     */
    internal fun createElement(
        slug: String, onDisplay: ((element: EngageElement) -> Unit)?
    ) {
        // Callback variant with no target view. The caller renders the element in onDisplay.
        manager.showSlug(slug, onDisplay = onDisplay)
    }

    /**
     * Automatically create element(s)
     *
     * @param filters         a filter in order to display a subset of elements
     * @param scrollTarget    the ViewGroup which wraps displayed elements
     */
    public fun autoCreate(
        filters: MutableList<String>? = null, scrollTarget: ViewGroup? = null
    ) {
        manager.showElements(filters, scrollTarget)
    }

    /**
     * Automatically create element(s)
     *
     * @param filters         a filter in order to display a subset of elements
     * @param scrollFlow      flow to capture the user's scroll movement
     * @param scrollHeight    height of the ViewGroup which wraps displayed elements
     * @param onDisplay       a callback to be triggered when a new element is displayed
     * @param onHide          a callback to be triggered when the element is destroyed
     */
    internal fun autoCreate(
        filters: MutableList<String>? = null,
        scrollFlow: MutableSharedFlow<Int>? = null,
        scrollHeight: Float? = null,
        onDisplay: ((id: String, element: EngageElement) -> Unit)? = null,
        onHide: ((id: String) -> Unit)? = null
    ) {
        // Uses scrollFlow and scrollHeight in place of a ViewGroup, with callbacks for display and
        // hide.
        manager.showElements(
            filters,
            scrollFlow = scrollFlow,
            scrollHeight = scrollHeight,
            onDisplay = onDisplay,
            onHide = onHide
        )
    }

    /**
     * Allow to change default configuration
     *
     * @param key The config attribute to change
     * @param value The new config value
     * @param readOnly Define if the config entry is able to be edited a second time
     */
    public fun config(key: String, value: Any? = null, readOnly: Boolean = false): Engage {
        // Writes into the controller's current config. Returns this so calls can be chained.
        manager.defaultSettings.value.set(key, value, readOnly)
        return this
    }

    /**
     * Allow to change default configuration
     *
     * @param mapConfig (key -> config attribute to change / value -> new config value)
     * @param readOnly define if the config entry is able to be edited a second time
     */
    public fun config(mapConfig: Map<String, Any?>, readOnly: Boolean = false): Engage {
        // readOnly applies to every entry in the map.
        for ((key, value) in mapConfig) {
            manager.defaultSettings.value.set(key, value, readOnly)
        }
        return this
    }

    /**
     * Set the value of a variable
     *
     * @param key The variable's key
     * @param value The variable's value
     */
    public fun variables(key: String, value: Any? = null): Engage {
        // Stored as a string. A null value becomes the text "null" rather than removing the key.
        manager.defaultSettings.value.variables[key] = value.toString()
        return this
    }

    /**
     * Set the value of variables
     *
     * @param mapVariables (key -> the variable's key to set / value -> the variable's value)
     */
    public fun variables(mapVariables: Map<String, Any?>): Engage {
        for ((key, value) in mapVariables) {
            // Same conversion as above: null is stored as "null".
            manager.defaultSettings.value.variables[key] = value.toString()
        }
        return this
    }

    /**
     * Set text for a specific use
     *
     * @param key The text's use
     * @param value The string that is displayed
     * @param readOnly Define if the text entry is able to be edited a second time
     * @param locale The locale the text applies to
     */
    public fun texts(
        key: String, value: String?,
        readOnly: Boolean? = null,
        locale: String? = null
    ): Engage {
        // Returns this for chaining.
        manager.translations.addTranslation(key, value, readOnly, locale)
        return this
    }

    /**
     * Set the text for a specific use
     *
     * @param mapTexts (key -> the text's use / value -> the string that is displayed)
     * @param readOnly Define if the text entry is able to be edited a second time
     * @param locale The locale the texts apply to
     */
    public fun texts(
        mapTexts: Map<String, String>,
        readOnly: Boolean? = null,
        locale: String? = null
    ): Engage {
        for ((key, value) in mapTexts) {
            manager.translations.addTranslation(key, value, readOnly, locale)
        }
        return this
    }

    /**
     * Set the font for a specific use
     *
     * @param key The font's use
     * @param value The typeface to be loaded with
     * @param readOnly Define if the font entry is able to be edited a second time
     */
    public fun fonts(key: String, value: Typeface, readOnly: Boolean? = null): Engage {
        // If fontLoader is null, the call does nothing. A key already locked as read-only is
        // skipped without notice.
        manager.fontLoader?.apply {
            if (!readOnlyFonts.contains(key)) {
                fonts[key] = value
                // Only true locks the key. With null or false it stays editable, and later calls
                // for it still apply.
                if (readOnly == true) readOnlyFonts.add(key)
            }
        }
        return this
    }

    /**
     * Set the font for a specific use
     *
     * @param mapFonts (key -> the font's use / value -> the typeface to be loaded with)
     * @param readOnly Define if the font entries are able to be edited a second time
     */
    public fun fonts(mapFonts: Map<String, Typeface>, readOnly: Boolean? = null): Engage {
        for ((key, value) in mapFonts) {
            // Same rule for each entry: locked keys are skipped, and readOnly == true locks the
            // ones written.
            manager.fontLoader?.apply {
                if (!readOnlyFonts.contains(key)) {
                    fonts[key] = value
                    if (readOnly == true) readOnlyFonts.add(key)
                }
            }
        }
        return this
    }

    /**
     * Commit a pageview on Engage platform
     */
    public fun commitPageView(): Engage {
        // The pageview needs an activity provider. Without one, a warning is logged and nothing is
        // sent.
        if (manager.dailyCounter == null) {
            manager.logger.logWarning(
                "Cannot commit pageview, no context has been provided to Engage"
            )
            return this
        }

        // Runs asynchronously in the view model's scope. This method returns before the pageview
        // completes, and clearing the scope cancels it.
        manager.viewModel.viewModelScope.launch { manager.commitPageView() }
        return this
    }
}
