/*
 * Adds one to a named integer counter inside a DataStore preferences edit.
 */
package tech.talvodor.blocks

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal class IncrementCounterLambda(
    private val store: DailyCounter,
    private val counterName: String
) {
    fun invokeSuspend(prefs: MutablePreferences) {
        val key = intPreferencesKey("talvodor-engage:$counterName")
        // A missing counter counts as 0, so the first call stores 1.
        val current = prefs[key] ?: 0

        prefs[key] = current + 1
    }
}
