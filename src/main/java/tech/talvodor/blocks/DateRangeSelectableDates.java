/*
 * Limits a Material 3 date picker to dates strictly between two instants when both bounds are set;
 * if either bound is null, every date can be selected.
 */
package tech.talvodor.blocks;

import androidx.compose.material3.SelectableDates;

import java.util.Date;

public final class DateRangeSelectableDates implements SelectableDates {
    public final Long startMillis;
    public final Long endMillis;

    public DateRangeSelectableDates(Long startMillis, Long endMillis) {
        super();
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public final boolean isSelectableDate(long utcTimeMillis) {
        Long start = this.startMillis;
        if (start != null) {
            Long end = this.endMillis;
            if (end != null) {
                Date date = new Date(utcTimeMillis);
                // Both ends are exclusive: with start 1000 and end 5000, 3000 passes, but 1000 and
                // 5000 themselves are rejected.
                if (date.after(new Date(start)) && date.before(new Date(end))) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }
}
