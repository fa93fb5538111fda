package screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

/**
 * Tells the app when the screen is locked and unlocked: turning the screen off broadcasts
 * {@link NotificationDef#N_SCREEN_LOCK}, the user unlocking it {@link NotificationDef#N_SCREEN_UNLOCK}.
 * The receiver lives on the application context, so it is registered once for the process.
 */
public final class ScreenStateManager {

    private static final ScreenStateManager INSTANCE = new ScreenStateManager();

    private BroadcastReceiver receiver;

    private ScreenStateManager() {
    }

    public static ScreenStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Activity activity) {
        if (receiver != null || activity == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent != null ? intent.getAction() : null;
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    NotificationCenter.getInstance().broadcast(NotificationDef.N_SCREEN_LOCK);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    NotificationCenter.getInstance().broadcast(NotificationDef.N_SCREEN_UNLOCK);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            activity.getApplicationContext().registerReceiver(receiver, filter);
        } catch (RuntimeException e) {
            receiver = null;
        }
    }
}
