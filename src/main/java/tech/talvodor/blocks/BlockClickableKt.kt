/*
 * Renders a full-width column of child blocks that reacts to a tap on the whole column. Every tap
 * first reports a click payload to `context.onClick`, if one is set. It then branches on
 * `item.action`: "event" goes to `onEvent`, "destroy" goes to `onDestroy`, and any other value
 * opens the item's URL with a return URL filled in. Each child is drawn through `BlockView` with
 * the same style, variables and callbacks.
 */
@file:JvmName("BlockClickableKt")

package tech.talvodor.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.net.URLEncoder
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment

@Composable
fun BlockClickable() {
    val context = LocalBlockContext.current
    val environment = LocalBlockEnvironment.current
    // The cast throws if the context's item is not a `BlockClickableItem`.
    val item = context.item as BlockClickableItem
    val name = item.customId

    var clickableModifier: Modifier = Modifier
    // The style modifiers sit first in the chain, and `clickable` and `fillMaxWidth` are appended
    // after them below.
    clickableModifier = clickableModifier.styleToModifier(item.settings, item.styles, emptyList(), context.style, context.variables)

    fun onClick() {
        // This runs for every action, before the branch below, and a null URL is sent as "".
        context.onClick?.let { callback ->
            callback(mapOf(
                "type" to "click",
                "url" to (item.url ?: ""),
                "target" to mapOf(
                    "type" to item.type,
                    "id" to name
                )
            ))
        }

        if (item.action == "event") {
            context.onEvent?.invoke("click", mapOf(
                "name" to item.event,
                "url" to item.url,
                "id" to item.customId,
                "type" to item.type,
            ))
        } else if (item.action == "destroy") {
            context.onDestroy?.invoke(name)
        } else {
            // Custom return URL from the config, falling back to the default values on a lookup failure
            val returnUrl: String? = environment.config?.let { config ->
                try {
                    (config.values[ConfigDefaults.key("customReturnUrl")]
                        ?: config.defaults[ConfigDefaults.key("customReturnUrl")]) as String?
                } catch (e: Exception) {
                    // A set value wins over the default. If its cast throws, only the default
                    // is read.
                    config.defaults[ConfigDefaults.key("customReturnUrl")] as String?
                }
            }

            // For example, a url of "go?r={returnUrl}" with a return URL of "a b" becomes
            // "go?r=a+b". A null return URL puts "" in the placeholder, and a null item URL opens
            // nothing.
            val url = item.url?.replace("{returnUrl}", URLEncoder.encode(returnUrl ?: "", "UTF-8")) ?: ""
            if (url.isNotEmpty()) {
                environment.onOpenUrl(url)
            }
        }
    }

    clickableModifier = clickableModifier.clickable { onClick() }
    clickableModifier = clickableModifier.fillMaxWidth()

    Column(
        modifier = clickableModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        item.content.forEach {
            // Children get the same callbacks, so a click inside them reports to the same
            // handlers.
            BlockView(
                block = it,
                customRenderers = context.customRenderers,
                style = context.style,
                variables = context.variables,
                onClick = context.onClick,
                onEvent = context.onEvent,
                onDestroy = context.onDestroy
            )
        }
    }
}
