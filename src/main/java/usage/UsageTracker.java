package usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import appcontext.AppContextHolder;

/**
 * Measures how long the app is used: the time it spends in the foreground between {@link #start()}
 * and {@link #stop()} is added up per day and kept in the app's preferences.
 */
public final class UsageTracker {

    private static final String PREFS = "usage_tracker";
    private static final String KEY_DAY = "day";
    private static final String KEY_FOREGROUND_MS = "foreground_ms";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final UsageTracker INSTANCE = new UsageTracker();

    private boolean started;
    private boolean foreground;
    private long foregroundSince;

    private UsageTracker() {
    }

    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    /** Starts measuring; the app counts as in the foreground from now. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        setForeground(true);
    }

    /** Stops measuring and keeps the time counted so far. */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        setForeground(false);
        started = false;
    }

    /** The app came to the foreground (true) or left it (false). */
    public synchronized void setForeground(boolean inForeground) {
        if (!started || inForeground == foreground) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (inForeground) {
            foregroundSince = now;
        } else {
            add(now - foregroundSince);
        }
        foreground = inForeground;
    }

    /** The foreground time of today, in milliseconds, including the running stretch. */
    public synchronized long getTodayForegroundMillis() {
        SharedPreferences p = prefs();
        long stored = p == null || p.getLong(KEY_DAY, -1) != today() ? 0 : p.getLong(KEY_FOREGROUND_MS, 0);
        return stored + (started && foreground ? SystemClock.elapsedRealtime() - foregroundSince : 0);
    }

    private void add(long millis) {
        SharedPreferences p = prefs();
        if (p == null || millis <= 0) {
            return;
        }
        long day = today();
        long total = p.getLong(KEY_DAY, -1) == day ? p.getLong(KEY_FOREGROUND_MS, 0) : 0;
        p.edit().putLong(KEY_DAY, day).putLong(KEY_FOREGROUND_MS, total + millis).apply();
    }

    private static long today() {
        long now = System.currentTimeMillis();
        long offset = java.util.TimeZone.getDefault().getOffset(now);
        return (now + offset) / DAY_MS;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
