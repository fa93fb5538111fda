/*
 * Static accessors over KeyValueStore for three persisted blue dot values: the last display time
 * in epoch milliseconds, the display count for that day, and the number of days shown. Each reads
 * 0 when unset.
 */
package bookstore.bluedot;

import fv2.KeyValueStore;

public class BlueDotStorage {

    public static long getLastDisplayDate() {
        return KeyValueStore.getLong("book_store_blue_dot_last_display_date", 0L);
    }

    public static int getDisplayTimes() {
        return KeyValueStore.getInt("book_store_blue_dot_display_times", 0);
    }

    public static void setLastDisplayDate(long date) {
        KeyValueStore.putLong("book_store_blue_dot_last_display_date", date);
    }

    public static void setDisplayTimes(int times) {
        KeyValueStore.putInt("book_store_blue_dot_display_times", times);
    }

    public static int getDisplayDays() {
        return KeyValueStore.getInt("book_store_blue_dot_display_days", 0);
    }

    public static void setDisplayDays(int days) {
        KeyValueStore.putInt("book_store_blue_dot_display_days", days);
    }
}
