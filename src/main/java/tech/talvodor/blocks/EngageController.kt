/*
 * Wires one engine from a single DefaultSettings object, which feeds the logger, tracker,
 * translations, API client, font loader and an EngageViewModel wrapping an ElementSession.
 * Initializers run in text order, so appId is stored before any of these is built. Public methods
 * launch work in the view model's scope and hand it to helpers such as ElementMounter and
 * ElementListMounter. They return before that work ends. Without a Context, dailyCounter and
 * fontLoader are null, so view counting and block-mode font preloading are skipped.
 */
package tech.talvodor.blocks

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementPriorityCondition

class EngageController(
    appId: String,
    internal val context: Context?,
    internal val renderMode: String?,
) {
    /**
     * Lazy in form only: the init block below reads it, so it is created during construction.
     */
    internal val defaultSettings = lazy { DefaultSettings() }
    /**
     * Null when no Context is given; commitElement then only warns, and commitPageView skips both
     * counts.
     */
    internal val dailyCounter = context?.let { DailyCounter(it) }

    init {
        defaultSettings.value.set("appId", appId, true)
    }

    /**
     * Declared after the first init, so the settings it receives already hold appId.
     */
    internal val logger = EngageLogger(defaultSettings.value)
    internal val tracker: EngageTracker
    internal val translations: TranslationRegistry
    internal val fontLoader: FontLoader?
    @JvmField internal val viewModel: EngageViewModel

    init {
        val apiClient = ApiClient(defaultSettings.value, logger)
        tracker = EngageTracker(logger)
        translations = TranslationRegistry(defaultSettings.value, defaultSettings.value)
        fontLoader = context?.let { FontLoader(defaultSettings.value, logger, it) }
        viewModel = EngageViewModel(
            ElementSession(
                defaultSettings.value,
                defaultSettings.value,
                translations,
                tracker,
                logger,
                apiClient,
                dailyCounter,
                fontLoader
            )
        )
    }

    /**
     * Takes the first priority-typed condition, so a list with priority 5 yields 5, while null
     * conditions, no match or a null value give 0.
     */
    internal fun getPriority(element: EngageElement): Int {
        return element.conditions?.filterIsInstance<EngageElementPriorityCondition>()?.find { it.type == "priority" }?.value ?: 0
    }

    fun commitElement(element: EngageElement) {
        if (dailyCounter == null) {
            logger.logWarning("Cannot commit element view, no context has been provided to Engage")
            return
        }
        // Runs asynchronously, so counts may not be updated when this returns.
        viewModel.viewModelScope.launch {
            ViewCountUpdater(this@EngageController, element).updateCounts()
        }
    }

    /**
     * In views mode the ComposeView tagged with element.id is found under the Activity content
     * root and detached from its parent, and id is not used. In compose mode id goes to the
     * callback. Any other mode does nothing.
     */
    fun removeElement(id: String, element: EngageElement, onElementBlocked: ((String) -> Unit)?) {
        if (renderMode == "views") {
            if (context != null) {
                val rootView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
                val view = rootView?.findViewWithTag<ComposeView>(element.id)
                val parent = view?.parent as ViewGroup?
                parent?.removeView(view)
            }
        } else if (renderMode == "compose" && onElementBlocked != null) {
            onElementBlocked(id)
        }
    }

    fun renderElement(
        id: String,
        element: EngageElement,
        onElementDisplayed: ((String, EngageElement) -> Unit)?
    ) {
        // Mounting is asynchronous; onElementDisplayed is handed to ElementMounter rather than
        // called here.
        viewModel.viewModelScope.launch {
            ElementMounter(this@EngageController, element, id, onElementDisplayed).invoke()
        }
    }

    fun showSlug(
        slug: String,
        rootView: ViewGroup? = null,
        onDisplay: ((EngageElement) -> Unit)? = null
    ) {
        // Fetching and creating the element happens in the coroutine, so the caller gets no result
        // here.
        viewModel.viewModelScope.launch {
            ElementCreator(this@EngageController, slug, rootView, onDisplay).createElement()
        }
    }

    fun showElements(
        filters: List<String>?,
        scrollTarget: ViewGroup? = null,
        scrollFlow: MutableSharedFlow<Int>? = null,
        scrollHeight: Float? = null,
        onDisplay: ((String, EngageElement) -> Unit)? = null,
        onHide: ((String) -> Unit)? = null
    ) {
        // scrollTarget, scrollFlow and scrollHeight are passed through unchanged for
        // ElementListMounter to use.
        viewModel.viewModelScope.launch {
            ElementListMounter(
                this@EngageController,
                filters,
                scrollTarget,
                scrollFlow,
                onDisplay,
                onHide,
                scrollHeight
            ).invoke()
        }
    }

    /**
     * Both listener kinds go into the same per-event list in tracker.listeners, each paired with
     * uniqueId. If both are supplied, two entries are added. With neither, only the log line
     * happens.
     */
    fun addEventListener(
        event: EngageEvents,
        uniqueId: Boolean,
        elementListener: ((Map<String, Any?>) -> Any?)? = null,
        formListener: FormEventLambda? = null
    ) {
        logger.logInfo("Listening to <${event.name}> event")
        if (formListener != null || elementListener != null) {
            if (elementListener != null) {
                val elementsListeners = tracker.listeners.getOrPut(event) { mutableListOf() }
                // Wraps the plain listener as a suspend function and turns null event data into an
                // empty map.
                val listener: suspend (Map<String, Any?>?) -> Any? = { data -> elementListener(data.orEmpty()) }
                elementsListeners.add(uniqueId to listener)
            }
            if (formListener != null) {
                val formListeners = tracker.listeners.getOrPut(event) { mutableListOf() }
                formListeners.add(uniqueId to formListener)
            }
        }
    }

    /** The registration EngageEventExtensions uses: plain listeners, or a form listener. */
    internal fun register(
        event: EngageEvents,
        once: Boolean,
        callback: ((Map<String, Any?>) -> Any?)? = null,
        suspendCallback: FormEventLambda? = null
    ) = addEventListener(event, once, callback, suspendCallback)

    /** Counts a visit (in all and for today, what visits / visitsPerDay read) and posts a page view. */
    internal suspend fun commitPageView() {
        // The dated key uses Locale.US, so its digits do not depend on the device locale, and
        // Calendar uses the device's default time zone.
        dailyCounter?.incrementCount("visits.total")
        dailyCounter?.incrementCount("visits." + SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().time))
        // The page view is tracked even when no counter exists.
        viewModel.trackEvent(mapOf("type" to "page-view"))
    }

    internal suspend fun preloadFonts(customFonts: List<CustomFont>?) {
        // A stored value that is not a String makes the cast throw, and the catch then uses the
        // default.
        val config = defaultSettings.value
        // Falls back to the default value when no value has been set
        val fontLoadingStrategy = try {
            (config.values[ConfigDefaults.key("fontLoadingStrategy")]
                ?: config.defaults[ConfigDefaults.key("fontLoadingStrategy")]) as String
        } catch (e: Exception) {
            config.defaults[ConfigDefaults.key("fontLoadingStrategy")] as String
        }
        // Only the "block" strategy preloads here; any other strategy returns at once.
        if (fontLoadingStrategy != "block") {
            return
        }
        if (context == null) {
            logger.logWarning("Cannot use `block` font loading strategy, no context has been provided to Engage")
            return
        }

        if (customFonts == null) {
            logger.logWarning("Cannot use `block` font loading strategy, no context has been provided to Engage")
            return
        }

        // Fonts load one after another in this coroutine, each awaited before the next.
        for (font in customFonts) {
            logger.logDebug("Preloading font `${font.name}` (${font.url})")
            fontLoader?.loadFont(font.name, font.url)
        }
    }
}
