package tech.talvodor.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import tech.talvodor.blocks.R
import tech.talvodor.engage.Engage
import tech.talvodor.engage.onClick
import tech.talvodor.engage.onDestroy
import tech.talvodor.engage.onError
import tech.talvodor.engage.onExternalLinkClick
import tech.talvodor.engage.onFormSubmit
import tech.talvodor.engage.onReady
import tech.talvodor.engage.onSeen

/** The API's base URL: an intent extra, else the system property "apiUrl" (the runner points it at the stand-in). */
fun Activity.apiUrl(): String? = intent?.getStringExtra("apiUrl") ?: System.getProperty("apiUrl")

/** Views mode: one element by slug into a container of the layout, the rest by filter, and a page view. */
class ViewsActivity : ComponentActivity() {
    /** Every event the listeners got, one line each. */
    val received = mutableListOf<String>()

    private fun log(line: String) {
        Log.i("Example", line)
        received += line
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout: a scroll view around a container; the container's id is the "target" of the signup element.
        val container = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; id = R.id.engage_slot }
        val scroll = ScrollView(this).apply { addView(container) }
        setContentView(scroll)

        val engage = Engage("example-app", this, Engage.MODE_VIEWS)
            .config("apiUrl", apiUrl())
            .variables("name", "Ada")
        engage.onReady { log("READY ${it.element.slug}") }
            .onSeen { log("SEEN ${it.element.slug}") }
            .onClick { log("CLICK ${it.element?.slug} ${it.type} ${it.name}") }
            .onFormSubmit { log("FORM_SUBMIT ${it.element.slug} ${it.fields}"); emptyList() }
            .onDestroy { log("DESTROY ${it.element.slug}") }
            .onError { log("ERROR ${it.element.slug} ${it.message}") }
            .onExternalLinkClick(preventDefaultClick = true) { log("EXTERNAL_LINK_CLICK ${it.url}") }

        engage.createElement("hello", container)
        engage.autoCreate(mutableListOf("home"), scroll)
        engage.commitPageView()
    }
}
