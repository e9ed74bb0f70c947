/*
 * Renders a configurable button block inside a form and turns its click into one of several
 * actions. It reads the block item, the environment and the form data from composition locals,
 * then prepares the font, the rendered HTML and any literal field value during composition. On
 * click, the handler first reports a generic click. It then either submits, destroys, raises an
 * event or changes a field, and each of those branches returns early. Any other action falls
 * through to opening the item's URL, and submit buttons are disabled while the form is loading or
 * already sent.
 */
package tech.talvodor.blocks

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.net.URLEncoder
import tech.talvodor.blocks.CompositionLocals.LocalBlockContext
import tech.talvodor.blocks.CompositionLocals.LocalBlockEnvironment
import tech.talvodor.blocks.CompositionLocals.LocalFormData

/**
 * Button block component
 */
@Composable
fun BlockButton() {
    val context = LocalBlockContext.current
    val navigation = LocalBlockEnvironment.current
    val form = LocalFormData.current
    // The cast throws ClassCastException if the context item is not a BlockButtonItem, so this
    // composable must only be used for button blocks.
    val item = context.item as BlockButtonItem
    
    val entityId = item.customId
    val font = item.settings?.customFont
    val typeface = font?.let { RenderUtils.loadFont(it) } ?: Typeface.DEFAULT
    val parsed = RenderUtils.renderHtml(item.content, form.getFormTextReplacers())
    
    // The "set" value is resolved here, against the form replacers current at composition time,
    // not at click time; for every other action or operation this stays an empty string.
    val loadingFieldData = if (item.action == "change-field" && item.fieldOperation == "set") {
        RenderUtils.renderVariables(item.fieldValue ?: "", additionalVariables = form.getFormTextReplacers())
    } else ""
    
    // Handle click action
    fun handleClickAction() {
        // Reported on every click before the action branches, so listeners see the click even when
        // an action later returns or fails.
        context.onClick?.invoke(mapOf(
            "type" to "click",
            "url" to (item.url ?: ""),
            "target" to mapOf(
                "type" to item.type,
                "id" to entityId
            )
        ))
        
        // Any unlisted action, including null, skips these branches and reaches the URL navigation
        // below.
        when (item.action) {
            "submit" -> {
                form.onSubmit()
                return
            }
            
            "destroy" -> {
                context.onDestroy?.invoke(item.customId)
                return
            }
            
            "event" -> {
                context.onEvent?.invoke("click", mapOf(
                    "name" to item.event,
                    "url" to item.url,
                    "id" to item.customId,
                    "type" to item.type
                ))
                return
            }
            
            "change-field" -> {
                // Fields are matched by fieldKey; if several share a key, the first one in the
                // list is used.
                val field = form.fields?.find { it.fieldKey == item.fieldKey }
                if (field == null) {
                    navigation.logger?.logScoped("Field <${item.fieldKey}> not found, skipping", "ENGAGE")
                    return
                }
                
                try {
                    when (item.fieldOperation) {
                        "inc" -> {
                            // toInt throws on a non-numeric current value or fieldValue; the catch
                            // below logs it and leaves the field unchanged. Example: current "4"
                            // with fieldValue "3" gives "7", and with a null fieldValue gives "5".
                            val currentValue = form.getFieldValue(field).toInt()
                            val incrementValue = item.fieldValue?.toInt() ?: 1
                            form.onTextChange(field, (currentValue + incrementValue).toString())
                        }
                        
                        "dec" -> {
                            val currentValue = form.getFieldValue(field).toInt()
                            val decrementValue = item.fieldValue?.toInt() ?: 1
                            form.onTextChange(field, (currentValue - decrementValue).toString())
                        }
                        
                        else -> {
                            // Covers "set" and any other operation, including null; outside "set",
                            // loadingFieldData is empty, so the field is cleared.
                            form.onTextChange(field, loadingFieldData)
                        }
                    }
                } catch (e: Exception) {
                    navigation.logger?.logScoped("Field <${item.fieldKey}> is not a number, skipping", "ENGAGE")
                    navigation.logger?.logError(e.toString())
                }
                return
            }
        }
        
        // Handle navigation
        val returnUrl = if (navigation.config != null) {
            // A configured value wins over the default; if it is not a String, the cast throws and
            // the default is used instead.
            val key = ConfigDefaults.key("customReturnUrl")
            try {
                (navigation.config.values[key]
                    ?: navigation.config.defaults[key]) as String?
            } catch (e: Exception) {
                navigation.config.defaults[key] as String?
            }
        } else null
        
        val navigateTo = item.url?.replace(
            "{returnUrl}",
            URLEncoder.encode(returnUrl ?: "", "UTF-8")
        ) ?: ""
        
        // With no URL, an unmatched action does nothing beyond the click report above.
        if (navigateTo.isNotEmpty()) {
            navigation.onOpenUrl(navigateTo)
        }
    }
    
    val styleModifier = Modifier.styleToModifier(
        blockSettings = item.settings,
        blockStyles = item.styles,
        blocksDesign = context.style,
        store = context.variables
    )
    
    Column(
        modifier = styleModifier
            .background(Color.Transparent)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Disable the submit button while the form is loading or already sent
        val isSubmitLikeOperation = item.action == "submit"
        val isDisabled = isSubmitLikeOperation && (form.isLoading || form.isSent)
        // A missing or empty backgroundColor falls back to black; the parsed color is passed to
        // Color as a packed ULong value.
        val buttonColor = item.styles?.backgroundColor?.takeIf { it.isNotEmpty() }?.let { Color(RenderUtils.parseColor(it).toULong()) } ?: Color.Black
        
        Button(
            onClick = {
                handleClickAction()
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isDisabled,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = buttonColor
            )
        ) {
            BlockButtonContent(
                html = parsed,
                fontFamily = typeface,
                item = item
            ).renderContent(this)
        }
    }
}
