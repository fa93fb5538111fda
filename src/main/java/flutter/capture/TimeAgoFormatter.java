/*
 * Maps a timestamp to a recency bucket name by comparing it with the current time.
 */
package flutter.capture;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class TimeAgoFormatter {
    @JvmStatic
    @NotNull
    public static final String formatTimeAgo(long timestampMs) {
        Calendar currentTime = Calendar.getInstance();
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(timestampMs);

        long diffMs = currentTime.getTimeInMillis() - targetTime.getTimeInMillis();
        // Both counts truncate, so 23 hours 59 minutes gives 0 days; a future timestamp gives a
        // negative difference and lands in hour.
        long diffHours = TimeUnit.MILLISECONDS.toHours(diffMs);
        long diffDays = TimeUnit.MILLISECONDS.toDays(diffMs);

        // Calendar field 1 is YEAR and 2 is MONTH, so this counts calendar-month steps: Jan 31 to
        // Feb 1 is 1, so after 7 days that case gives more, not month.
        long monthDiff = (currentTime.get(1) - targetTime.get(1)) * 12L +
                (currentTime.get(2) - targetTime.get(2));

        if (diffHours < 1) {
            return "hour";
        } else if (diffDays < 1) {
            return "day";
        } else if (diffDays < 7) {
            return "week";
        } else if (monthDiff < 1) {
            return "month";
        } else {
            return "more";
        }
    }
}
