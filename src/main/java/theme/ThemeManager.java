package theme;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current theme of the browser's menus and panels: its resource path, the views told when it
 * changes (web menus, long-click menus), and the theme parts (colours, strings) looked up by type.
 */
public final class ThemeManager {

    /** Told on the main thread after the theme has changed; views re-read their drawables. */
    public interface ThemeChangeListener {
        void onThemeChange();
    }

    /** The long-click menu's name for {@link ThemeChangeListener}. */
    public interface ThemeListener extends ThemeChangeListener {
    }

    /** The web menus' name for {@link ThemeChangeListener}. */
    public interface OnThemeChangeListener extends ThemeChangeListener {
    }

    /** The theme the app starts with. */
    public static final String DEFAULT_THEME_PATH = "theme/default/";

    private static final ThemeManager INSTANCE = new ThemeManager();
    private static final Map<Class<?>, Object> PARTS = new ConcurrentHashMap<>();
    private static volatile String currentThemePath = DEFAULT_THEME_PATH;

    private final List<ThemeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** The resource path of the current theme, e.g. "theme/default/" or "theme/transparent/". */
    public static String getCurrentThemePath() {
        return currentThemePath;
    }

    /** Switches to the theme at {@code path} and tells the listeners when it differs. */
    public static void setCurrentThemePath(String path) {
        String next = path == null || path.isEmpty() ? DEFAULT_THEME_PATH : path;
        if (!next.equals(currentThemePath)) {
            currentThemePath = next;
            INSTANCE.notifyThemeChange();
        }
    }

    /** The theme part of the given type (colours, strings) the theme has put; null when none. */
    public static <T> T get(Class<T> type) {
        return type.cast(PARTS.get(type));
    }

    /** Puts the theme part of the given type; null removes it. */
    public static <T> void put(Class<T> type, T part) {
        if (part == null) {
            PARTS.remove(type);
        } else {
            PARTS.put(type, part);
        }
    }

    public void register(ThemeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public void registerListener(ThemeChangeListener listener) {
        register(listener);
    }

    public void unregisterListener(ThemeChangeListener listener) {
        unregister(listener);
    }

    /** Tells every registered listener, on the main thread, that the theme has changed. */
    public void notifyThemeChange() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (ThemeChangeListener listener : new ArrayList<>(listeners)) {
                listener.onThemeChange();
            }
        } else {
            mainHandler.post(this::notifyThemeChange);
        }
    }
}
