package memberpay;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Network state and calendar days, for the membership pages and their display limits. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected() {
        Context context = appcontext.AppContextHolder.getContext();
        return app.cms3.NetworkUtils.isNetworkAvailable(context);
    }

    /** Today's date in local time as yyyyMMdd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The number of calendar days (local time) from the day of {@code fromMillis} to the day of
     * {@code toMillis}: 0 for the same day, 1 for the next one; negative when {@code toMillis}
     * lies on an earlier day.
     */
    public static int getDayInterval(long fromMillis, long toMillis) {
        long from = startOfDay(fromMillis);
        long to = startOfDay(toMillis);
        return (int) Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
