/*
 * Sets up a screen that renders Engage content with Compose and records every event it is told
 * about. onCreate builds the config from apiUrl, then sets content in which EngageProvider wraps
 * one vertically scrolling column holding a single element, a placeholder and the filtered
 * elements. Each callback formats a line and passes it to log, so received fills in the order
 * events arrive, and ExampleRunner polls it, for instance for a line starting with SEEN.
 */
package tech.talvodor.example

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import tech.talvodor.engage.compose.EngageElement
import tech.talvodor.engage.compose.EngageElements
import tech.talvodor.engage.compose.EngagePlaceholder
import tech.talvodor.engage.compose.EngageProvider

/** Compose mode: one element by slug, the rest by filter; the signup element lands in its placeholder. */
class ComposeActivity : ComponentActivity() {
    /** Every event the callbacks got, one line each. */
    val received = mutableListOf<String>()

    /**
     * Writes to logcat under the tag "Example" and also appends to received, which the runner
     * reads back after each step.
     */
    private fun log(line: String) {
        Log.i("Example", line)
        received += line
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a URL the config is an empty map, not one holding a null apiUrl.
        val config = apiUrl()?.let { mapOf("apiUrl" to it) } ?: emptyMap()
        setContent {
            // The column and EngageElements are given this one scroll state.
            val scroll = rememberScrollState()
            EngageProvider("example-app", config = config, variables = mapOf("name" to "Ada")) {
                Column(Modifier.verticalScroll(scroll)) {
                    // The callbacks go to the provider's Engage, so each one hears every element's events.
                    EngageElement("hello", onReady = { log("READY ${it.element.slug}") })
                    EngagePlaceholder("engage_slot")
                    // autoCommitPageView is set here, while ViewsActivity calls commitPageView
                    // itself; the onFormSubmit lambda logs, then returns an empty list.
                    EngageElements(
                        filters = listOf("home"), autoCommitPageView = true, scrollState = scroll,
                        onSeen = { log("SEEN ${it.element.slug}") },
                        onClick = { log("CLICK ${it.element?.slug} ${it.type} ${it.name}") },
                        onFormSubmit = { log("FORM_SUBMIT ${it.element.slug} ${it.fields}"); emptyList() },
                        onDestroy = { log("DESTROY ${it.element.slug}") },
                        onError = { log("ERROR ${it.element.slug} ${it.message}") }
                    )
                }
            }
        }
    }
}
