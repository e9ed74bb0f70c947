package tech.talvodor.blocks

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.first
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import androidx.datastore.preferences.preferencesDataStore

/** The device's counters store (views and visits). */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "talvodor_engage")

/**
 * Tracks daily and cumulative counters using a Preferences DataStore.
 */
internal class DailyCounter(private val context: Context) {

    /**
     * Every counter key carries the "talvodor-engage:" prefix, so names never collide with other keys
     * in the same DataStore.
     */
    private fun key(name: String) = intPreferencesKey("talvodor-engage:$name")

    suspend fun incrementCount(name: String): Int {
        context.dataStore.edit { prefs ->
            val k = key(name)
            val current = prefs[k] ?: 0
            prefs[k] = current + 1
        }
        return readCount(name) ?: 0
    }

    suspend fun readCount(name: String): Int? {
        val prefs = context.dataStore.data.first()
        return prefs[key(name)]
    }

    /**
     * Sums the daily counts from today back to [days] days ago.
     * A null [days] counts today only.
     */
    suspend fun sumRecentCounts(name: String, days: Int?): Int {
        val lastDay = days ?: 0
        // A negative day count sums nothing instead of iterating backwards.
        if (lastDay < 0) return 0
        var sum = 0
        // The range is inclusive: days = 2 reads today, yesterday and the day before, three keys
        // in all.
        for (offset in 0..lastDay) {
            // A fresh Calendar each pass keeps offsets from accumulating.
            val cal = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -offset)
            }
            // Locale.US keeps the digits ASCII, so the "name.yyyyMMdd" keys match whatever the
            // device locale.
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.US)
            val date = formatter.format(cal.time)
            sum += readCount("$name.$date") ?: 0
        }
        return sum
    }
}
