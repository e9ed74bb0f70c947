/*
 * Writes messages to the Android log under one tag, but only while the config's debug setting is
 * true. Warnings go through logScoped with the ENGAGE scope.
 */
package tech.talvodor.blocks

import android.util.Log

class EngageLogger(val config: ConfigDefaults?) {

    fun logDebug(message: String) {
        if (isDebugEnabled()) {
            Log.d("Talvodor/Engage", "ENGAGE: $message")
        }
    }

    fun logInfo(message: String) {
        if (isDebugEnabled()) {
            Log.i("Talvodor/Engage", "ENGAGE: $message")
        }
    }

    fun logWarning(message: String) {
        logScoped(message, "ENGAGE")
    }

    fun logError(message: String) {
        if (isDebugEnabled()) {
            Log.e("Talvodor/Engage", "ENGAGE: $message")
        }
    }

    fun logScoped(message: String, scope: String) {
        if (!isDebugEnabled()) {
            return
        }
        // The scope replaces the ENGAGE prefix, so scope "UI" gives "UI: message".
        Log.w("Talvodor/Engage", "$scope: $message")
    }

    /**
     * Reads debug from the config values, or from the defaults if it is absent. If the cast
     * throws, the default is used, and a null config gives false.
     */
    fun isDebugEnabled(): Boolean {
        val config = config
        return if (config != null) {
            try {
                (config.values[ConfigDefaults.key("debug")]
                        ?: config.defaults[ConfigDefaults.key("debug")]) as Boolean
            } catch (e: Exception) {
                config.defaults[ConfigDefaults.key("debug")] as Boolean
            }
        } else {
            false
        }
    }
}
