package monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import appcontext.AppContextHolder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners each minute tick of the system clock, and each change of the time or time
 * zone. The broadcast receiver is registered while at least one listener is added.
 */
public final class ConnectivityMonitor {

    /** Told on each tick of the clock. */
    public interface ConnectivityListener {
        void onTimerTick();
    }

    private static final ConnectivityMonitor INSTANCE = new ConnectivityMonitor();

    private final CopyOnWriteArrayList<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    private ConnectivityMonitor() {
    }

    public static ConnectivityMonitor getInstance() {
        return INSTANCE;
    }

    /** Adding a listener twice keeps one entry. */
    public synchronized void addListener(ConnectivityListener listener) {
        if (listener == null || !listeners.addIfAbsent(listener) || receiver != null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                for (ConnectivityListener l : listeners) {
                    l.onTimerTick();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public synchronized void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }
}
