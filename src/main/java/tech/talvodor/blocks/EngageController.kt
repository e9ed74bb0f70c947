package tech.talvodor.blocks

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import tech.talvodor.engage.EngageEvents
import tech.talvodor.engage.network.responses.EngageElement
import tech.talvodor.engage.network.responses.EngageElementPriorityCondition

class EngageController(
    appId: String,
    private val context: Context?,
    private val renderMode: String?,
) {
    private val dataStore = lazy { EngageConfig() }
    private val engageState = lazy { EngageState() }
    /**
     * Null when no context is given. commitElement uses this to refuse to record views.
     */
    private val activityProvider = context?.let { DailyCounter(it) }

    /**
     * Runs before the logger and the second init block, because initializers run in declaration
     * order, so appId is already in the config when Logger and ApiClient read it.
     */
    init {
        dataStore.value.set("appId", appId, true)
    }

    private val logger = Logger(dataStore.value)
    private val eventListeners: EngageTracker
    private val elementRegistry: TranslationRegistry
    private val fontLoader: FontLoader?
    private val viewModel: EngageViewModel

    init {
        val apiClient = ApiClient(dataStore.value, logger)
        eventListeners = EngageTracker(logger)
        elementRegistry = TranslationRegistry(dataStore.value, engageState.value)
        fontLoader = context?.let { FontLoader(dataStore.value, logger, it) }
        viewModel = EngageViewModel(
            ElementSession(
                dataStore.value,
                engageState.value,
                elementRegistry,
                eventListeners,
                logger,
                apiClient,
                activityProvider,
                fontLoader
            )
        )
    }

    /**
     * Returns the value of the first condition typed "priority", or 0 when there are no conditions
     * or none match.
     */
    private fun getPriority(element: EngageElement): Int {
        return element.conditions?.filterIsInstance<EngageElementPriorityCondition>()?.find { it.type == "priority" }?.value ?: 0
    }

    fun commitElement(element: EngageElement) {
        if (activityProvider == null) {
            logger.logWarning("Cannot commit element view, no context has been provided to Engage")
            return
        }
        // Work runs on the view model's scope, so this returns before the view is counted.
        viewModel.viewModelScope.launch {
            ViewCountUpdater(this@EngageController, element).invoke()
        }
    }

    fun removeElement(id: String, element: EngageElement, onElementBlocked: ((String) -> Unit)?) {
        if (renderMode == "views") {
            if (context != null) {
                // In "views" mode the context must be an Activity, or this cast throws.
                val rootView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
                // Views are tagged with element.id. When no view matches, nothing is removed.
                val view = rootView.findViewWithTag<ComposeView>(element.id)
                val parent = view?.parent as ViewGroup?
                parent?.removeView(view)
            }
        } else if (renderMode == "compose" && onElementBlocked != null) {
            // In compose mode removal is left to the caller's callback. Other render modes do
            // nothing.
            onElementBlocked(id)
        }
    }

    fun renderElement(
        id: String,
        element: EngageElement,
        onElementDisplayed: ((String, EngageElement) -> Unit)?
    ) {
        viewModel.viewModelScope.launch {
            ElementMounter(this@EngageController, element, id, onElementDisplayed).invoke()
        }
    }

    fun showSlug(
        slug: String,
        rootView: ViewGroup? = null,
        onElementDisplayed: ((Any) -> Unit)? = null
    ) {
        viewModel.viewModelScope.launch {
            ElementCreator(this@EngageController, slug, rootView, onElementDisplayed).invoke()
        }
    }

    fun showElements(
        elements: List<Any>,
        rootView: ViewGroup? = null,
        defaultOverlay: MutableSharedFlow<Any>? = null,
        cdnImageResizingFactor: Float? = null,
        onElementShow: ((String, EngageElement) -> Unit)? = null,
        onElementBlocked: ((String) -> Unit)? = null
    ) {
        viewModel.viewModelScope.launch {
            ElementListMounter(
                this@EngageController,
                elements,
                rootView,
                defaultOverlay,
                onElementShow,
                onElementBlocked,
                cdnImageResizingFactor
            ).invoke()
        }
    }

    /**
     * Listeners are appended with their uniqueId flag and are never checked for duplicates. With
     * both listeners null, the call only logs.
     */
    fun addEventListener(
        event: EngageEvents,
        uniqueId: Boolean,
        elementListener: ((String) -> Unit)? = null,
        formListener: FormEventLambda? = null
    ) {
        logger.logInfo("Listening to <${event.name}> event")
        if (formListener != null || elementListener != null) {
            if (elementListener != null) {
                val elementsListeners = eventListeners.callbacks.getOrPut(event) { mutableListOf() }
                elementsListeners.add(uniqueId to elementListener)
            }
            if (formListener != null) {
                val formListeners = eventListeners.formListeners.getOrPut(event) { mutableListOf() }
                formListeners.add(uniqueId to formListener)
            }
        }
    }

    suspend fun preloadFonts(customFonts: List<CustomFont>?) {
        val config = dataStore.value
        // Falls back to the default value when no value has been set
        val fontLoadingStrategy = try {
            (config.values[ConfigStore.formatKey("fontLoadingStrategy")]
                ?: config.defaults[ConfigStore.formatKey("fontLoadingStrategy")]) as String
        } catch (e: Exception) {
            // Reached when the stored value is not a String. If the default is not a String
            // either, this cast throws.
            config.defaults[ConfigStore.formatKey("fontLoadingStrategy")] as String
        }
        // Fonts are preloaded only for the "block" strategy. Any other value returns at once.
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

        for (font in customFonts) {
            logger.logDebug("Preloading font `${font.name}` (${font.url})")
            // Fonts load one after another, in list order.
            fontLoader?.loadFont(font.name, font.url)
        }
    }
}
