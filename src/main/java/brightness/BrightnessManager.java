package brightness;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import appcontext.AppContextHolder;
import com.alrivik.feature.video.BrightnessUtil;

/**
 * The reader's screen brightness. It keeps the mode (following the system, auto brightness, auto
 * light with an offset) and the level the user set, as a slider progress from 0 to 100, and puts
 * the brightness in effect on an activity's window. Screens that show the level register a
 * listener per activity and are told when the brightness changes. Only the follow-system choice
 * that callers save is kept across runs, in a local preference.
 */
public final class BrightnessManager {

    /** Told when the brightness in effect changes, so a shown slider can follow it. */
    public interface BrightnessListener {
        void onBrightnessChanged();
    }

    private static final String PREFS_NAME = "reader_brightness";
    private static final String KEY_FOLLOW_SYSTEM = "follow_system";
    private static final int MAX_LEVEL = 100;
    private static final int SYSTEM_MAX = 255;
    private static final int DEFAULT_LEVEL = 50;

    private static final BrightnessManager INSTANCE = new BrightnessManager();

    private final Map<Activity, BrightnessListener> listeners = new WeakHashMap<>();
    private boolean followSystem;
    private boolean autoBrightness;
    private boolean autoLight;
    private int autoLightOffset;
    private int userBrightness = DEFAULT_LEVEL;

    private BrightnessManager() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            followSystem = prefs.getBoolean(KEY_FOLLOW_SYSTEM, false);
        }
    }

    public static BrightnessManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(Activity activity, BrightnessListener listener) {
        if (activity != null && listener != null) {
            listeners.put(activity, listener);
        }
    }

    public void unregisterListener(Activity activity) {
        if (activity != null) {
            listeners.remove(activity);
        }
    }

    public boolean isFollowSystem() {
        return followSystem;
    }

    public void setFollowSystem(boolean followSystem) {
        this.followSystem = followSystem;
    }

    /** Keeps the follow-system choice for the next run. */
    public void setFollowSystemSaved(boolean followSystem) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_FOLLOW_SYSTEM, followSystem).apply();
        }
    }

    public boolean isAutoBrightness() {
        return autoBrightness;
    }

    public void setAutoBrightness(boolean autoBrightness) {
        this.autoBrightness = autoBrightness;
    }

    public boolean isAutoLight() {
        return autoLight;
    }

    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
    }

    /** In auto-light mode the level is the system's plus this offset. */
    public void setAutoLightOffset(int offset) {
        this.autoLightOffset = offset;
    }

    public int getUserBrightness() {
        return userBrightness;
    }

    public void setUserBrightness(int level) {
        this.userBrightness = clamp(level);
    }

    /** The level in effect, 0 to 100: the system's while following it, else the user's. */
    public int getCurrentBrightness(Context context) {
        if (followSystem || autoBrightness) {
            return systemLevel(context);
        }
        if (autoLight) {
            return clamp(systemLevel(context) + autoLightOffset);
        }
        return userBrightness;
    }

    /**
     * Puts the brightness on the activity's window: the given level, or with a negative level the
     * one the mode gives (none of its own while following the system), then tells the listeners.
     */
    public void applyBrightness(Activity activity, int level) {
        float value;
        if (level >= 0) {
            value = Math.max(1, clamp(level)) / (float) MAX_LEVEL;
        } else if (followSystem || autoBrightness) {
            value = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else if (autoLight) {
            value = Math.max(1, clamp(systemLevel(activity) + autoLightOffset)) / (float) MAX_LEVEL;
        } else {
            value = Math.max(1, userBrightness) / (float) MAX_LEVEL;
        }
        setWindowBrightness(activity, value);
        notifyListeners();
    }

    /** Sets the window's own brightness, 0 to 1, or -1 to leave it to the system. */
    public void setWindowBrightness(Activity activity, float value) {
        BrightnessUtil.setBrightness(activity, value);
    }

    void notifyListeners() {
        List<BrightnessListener> copy = new ArrayList<>(listeners.values());
        for (BrightnessListener listener : copy) {
            if (listener != null) {
                listener.onBrightnessChanged();
            }
        }
    }

    private static int systemLevel(Context context) {
        if (context == null) {
            return DEFAULT_LEVEL;
        }
        try {
            int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS);
            return clamp(Math.round(value * MAX_LEVEL / (float) SYSTEM_MAX));
        } catch (Settings.SettingNotFoundException e) {
            return DEFAULT_LEVEL;
        }
    }

    private static int clamp(int level) {
        return Math.max(0, Math.min(MAX_LEVEL, level));
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.appContext != null
            ? AppContextHolder.appContext : AppContextHolder.context;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
