package naviconfig;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * The switch of navigation folders: while it is on, CmsNavigationConverter keeps a CMS folder entry
 * with its own widget data and always reports the "folderName" list. The tree names no remote key
 * for it, so the value stays at its default (off) until set, and is kept in a local preference;
 * listeners hear every change.
 */
public final class NaviFolderConfig {
    private static final String PREF_FILE = "navi_folder_switch";
    private static final String KEY_ENABLED = "key_enabled";

    public interface Listener {
        void onSwitchChanged(boolean enabled);
    }

    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    private NaviFolderConfig() {
    }

    public static boolean isEnabled() {
        Context context = AppContextHolder.getContext();
        return context != null && KeyValueStore.getBoolean(context, PREF_FILE, KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        boolean old = isEnabled();
        Context context = AppContextHolder.getContext();
        if (context != null) {
            KeyValueStore.putBoolean(context, PREF_FILE, KEY_ENABLED, enabled);
        }
        if (old != enabled) {
            for (Listener listener : sListeners) {
                listener.onSwitchChanged(enabled);
            }
        }
    }

    public static void addListener(Listener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }
}
