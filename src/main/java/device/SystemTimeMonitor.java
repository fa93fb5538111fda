package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import appcontext.AppContextHolder;

/**
 * Follows the system clock: once started it notes each minute tick and each change of the time
 * or time zone, so that a clock on screen can tell when to redraw. Starting it again does nothing.
 */
public final class SystemTimeMonitor {

    private static boolean sStarted;
    private static volatile long sLastChangeMillis;

    private SystemTimeMonitor() {
    }

    public static synchronized void start() {
        if (sStarted) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        sStarted = true;
        sLastChangeMillis = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                sLastChangeMillis = System.currentTimeMillis();
            }
        }, filter);
    }

    /** When the clock last ticked or was changed, in milliseconds since the epoch. */
    public static long getLastChangeMillis() {
        return sLastChangeMillis;
    }
}
