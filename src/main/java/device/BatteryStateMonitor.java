package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import appcontext.AppContextHolder;

/**
 * Follows the battery state: once started it keeps {@link BatteryInfoRepository} up to date from
 * the system's battery broadcasts. Starting it again does nothing.
 */
public final class BatteryStateMonitor {

    private static boolean sStarted;

    private BatteryStateMonitor() {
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
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                update(intent);
            }
        };
        // The battery broadcast is sticky: registering returns the current state at once.
        Intent current = context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        update(current);
    }

    private static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        BatteryInfoRepository.update(new BatteryInfoRepository.BatteryInfo(
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
                intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)));
    }
}
