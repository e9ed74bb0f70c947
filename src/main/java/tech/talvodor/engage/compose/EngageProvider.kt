/*
 * Sets up an Engage instance and shares it with a Compose tree through a composition local. The
 * instance is built once, alongside a shared targets map and a coroutine scope tied to this
 * composable's place in composition. Descendants get these, the raw maps and an event callback in
 * one EngageProviderData.
 */
package tech.talvodor.engage.compose

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tech.talvodor.blocks.EngageCompositionLocals.LocalProviderData
import tech.talvodor.engage.Engage
import tech.talvodor.engage.network.responses.EngageElement

@Composable
fun EngageProvider(
    appId: String, 
    config: Map<String, Any>? = emptyMap(),
    variables: Map<String, Any>? = emptyMap(),
    texts: Map<String, String>? = emptyMap(),
    fonts: Map<String, Typeface>? = emptyMap(),
    content: @Composable () -> Unit,
) {
    val context: Context = LocalContext.current

    // Built only on first composition, since remember has no keys, so later changes to appId or
    // the maps do not rebuild it; null maps become empty maps here.
    val engageState = remember {
        mutableStateOf(
            Engage(
                appId,
                context,
                "compose"
            )
                .config(config ?: emptyMap())
                .variables(variables ?: emptyMap())
                .texts(texts ?: emptyMap()).fonts(fonts ?: emptyMap())
        )
    }

    val engage = engageState.value
    // Remembered snapshot map handed to descendants, so writes from any of them recompose readers.
    val targets = remember { mutableStateMapOf<String, List<EngageElement>>() }

    val scope = rememberCoroutineScope()

    // Runs the event on the view model's scope and waits for it to complete
    fun sendEvent(event: Map<String, *>) {
        scope.launch {
            val viewModel = engage.manager.viewModel
            // The async job belongs to viewModelScope, so leaving composition cancels only the
            // waiting launch, not the tracking itself.
            viewModel.viewModelScope.async(viewModel.dispatcher) {
                viewModel.trackEvent(event)
            }.await()
        }
    }

    // Keyed so the callback keeps one identity across recompositions while scope and engage stay
    // the same.
    val sendEventCallback = remember(scope, engage) { ::sendEvent }

    CompositionLocalProvider(
        LocalProviderData provides EngageProviderData(
            engage = engage,
            targets = targets,
            scope = scope,
            config = config,
            variables = variables,
            texts = texts,
            fonts = fonts,
            sendEvent = sendEventCallback
        ),
        content = content
    )
}
