package search.inputhistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Times (in milliseconds) at which something happened to an input history entry: its visits, or
 * the consumptions of its novel-word dot. Kept in memory only.
 */
public class HistoryTimes {

    private final List<Long> times = new ArrayList<>();

    public synchronized void add(long timeMillis) {
        times.add(timeMillis);
    }

    /** How many recorded times are at or after {@code startTimeMillis}. */
    public synchronized int countSince(long startTimeMillis) {
        int count = 0;
        for (Long time : times) {
            if (time >= startTimeMillis) {
                count++;
            }
        }
        return count;
    }

    public synchronized int size() {
        return times.size();
    }

    /** The count and every recorded time, for logs. */
    public synchronized String getSummary() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        StringBuilder sb = new StringBuilder("count = ").append(times.size());
        for (Long time : times) {
            sb.append(", ").append(format.format(new Date(time)));
        }
        return sb.toString();
    }
}
