package startup.config;

import android.content.Context;

import com.uc.sdk.ulog.ULog;

import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * Holds the startup mode switch that StartUpConfig, the home page and its search bar read: 0 when
 * unset, 1 for the single (browser only) mode, 2 for chat, 3 for the default dual mode, 4 for the
 * mode that asks for authorization. The tree names no remote key for it, so the value stays at its
 * default (0) until set, and is kept in a local preference; listeners hear every change.
 */
public final class AccountSwitchAction {
    private static final String TAG = "AccountSwitchAction";
    private static final String PREF_FILE = "startup_mode_switch";
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_AUTHORIZED = "key_authorized";

    public static final AccountSwitchAction INSTANCE = new AccountSwitchAction();

    public interface StateListener {
        void onStateChanged(int state);
    }

    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int state = -1;

    private AccountSwitchAction() {
    }

    /** The current mode, read from the local preference on first use. */
    public int getState() {
        if (state < 0) {
            Context context = AppContextHolder.getContext();
            state = context != null ? KeyValueStore.getInt(context, PREF_FILE, KEY_MODE, 0) : 0;
        }
        return state;
    }

    /** The mode StartUpConfig weighs before its cached value; 0 leaves the choice to the cache. */
    public int getCmsStartUpMode() {
        return getState();
    }

    public void setState(int newState) {
        int old = getState();
        state = newState;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            KeyValueStore.putInt(context, PREF_FILE, KEY_MODE, newState);
        }
        if (old != newState) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(newState);
            }
        }
    }

    public void addListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /** Whether mode 4 may start as it is; off until set. */
    public boolean isAuthorized() {
        Context context = AppContextHolder.getContext();
        return context != null && KeyValueStore.getBoolean(context, PREF_FILE, KEY_AUTHORIZED, false);
    }

    public void setAuthorized(boolean authorized) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            KeyValueStore.putBoolean(context, PREF_FILE, KEY_AUTHORIZED, authorized);
        }
    }

    /** Mode 4 without authorization falls back (StartUpConfig.isStartUpFallback); this records it. */
    public void onUnauthorized() {
        ULog.i(TAG, "start up mode " + getState() + " is not authorized, falling back");
    }

    /**
     * Called for every CMS parameter change. No remote key is known, so the held mode is only
     * re-read from its local preference and listeners hear it if it moved.
     */
    public static void onParamChanged(String key, String old, boolean isRestartEffective) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        int stored = KeyValueStore.getInt(context, PREF_FILE, KEY_MODE, 0);
        if (stored != INSTANCE.getState()) {
            INSTANCE.setState(stored);
        }
    }
}
