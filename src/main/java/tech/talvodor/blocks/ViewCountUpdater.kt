/*
 * Bumps an element's view counters: an all-time total and a per-day count.
 */
package tech.talvodor.blocks

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import tech.talvodor.engage.network.responses.EngageElement

class ViewCountUpdater(
    val owner: EngageController,
    val element: EngageElement
) {
    suspend fun updateCounts() {
        owner.dailyCounter?.incrementCount(
            "views.${element.id}.total"
        )
        // The day key uses yyyyMMdd in the default time zone, with Locale.US for ASCII digits; a
        // null dailyCounter skips both increments.
        owner.dailyCounter?.incrementCount(
            "views.${element.id}." +
                    SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().time)
        )
    }
}
