/*
 * Caches screen and system-bar facts in static fields so each is worked out once per process:
 * status bar height, navigation bar height and size, and a UI scale from the device configuration.
 * Each cached getter checks its sentinel (0, -1, -1.0f or null), fills the field on the first call
 * and ignores its Context afterwards. An AtomicBoolean records whether initialization was marked,
 * and until it is, isSpecialModel calls NotchUtils.hasNotch first.
 */
package display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import device.ModelInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import h30.NotchUtils;

public class ScreenInfo {
    /** The app's display metrics, the object {@link appenv.ScreenInfo} holds. */
    public static final DisplayMetrics displayMetrics = appenv.ScreenInfo.displayMetrics;
    /** The same metrics under the other names callers read them by. */
    public static final DisplayMetrics metrics = displayMetrics;
    public static final DisplayMetrics screen = displayMetrics;
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Starts at -1; isSpecialModel is true only when this is 3 and the model code is 2200 or 1467.
     */
    private static int deviceMode = -1;
    private static int navBarHeight = -1;
    private static Point navBarSize;
    private static float uiScale = -1.0f;
    /**
     * 0 means not yet read, so a status bar height of 0 from the system is fetched again on every
     * call.
     */
    private static int statusBarHeight = 0;

    public static int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            statusBarHeight = DisplayUtils.getStatusBarHeight();
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        if (navBarHeight != -1) {
            return navBarHeight;
        }
        // A null context returns 0 without caching, so a later call with a real context still
        // computes the height.
        if (context == null) {
            return 0;
        }
        if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navBarHeight = resources.getDimensionPixelSize(resourceId);
        } else {
            navBarHeight = 0;
        }
        return navBarHeight;
    }

    public static float getUiScale(Context context) {
        if (uiScale >= 0) {
            return uiScale;
        }
        String RomName = Build.MANUFACTURER;
        String miuiRomVersion = "unknown";
        try {
            @SuppressLint("PrivateApi") Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method getMethod = spClz.getMethod("get", String.class, String.class);
            Object result = getMethod.invoke(spClz, "ro.miui.ui.version.name", "unknown");
            miuiRomVersion = (String) result;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
        }
        float scale = 1.0f;
        // Scaling applies only when the manufacturer matches one of the two spellings here or the
        // system property read by reflection is anything but "unknown"; if reflection fails the
        // property stays "unknown".
        boolean isMIUI = (!TextUtils.isEmpty(RomName) && ("Xiaomi".equals(RomName) || "XIAOMI".equals(RomName))) || !"unknown".equals(miuiRomVersion);
        if (isMIUI) {
            Configuration config = context.getResources().getConfiguration();
            // Keeps the low four bits of uiMode, the Configuration.UI_MODE_TYPE_MASK bits; 12, 13,
            // 14, 11 or 15 pick a scale and any other value leaves 1.0.
            int uiSizeModeSystem = config.uiMode & 0xf;
            if (uiSizeModeSystem == 12) {
                scale = 0.86f;
            } else if (uiSizeModeSystem == 13) {
                scale = 1.15f;
            } else if (uiSizeModeSystem == 14) {
                scale = 1.32f;
            } else if (uiSizeModeSystem == 15 || uiSizeModeSystem == 11) {
                scale = 1.4f;
            }
        }
        uiScale = scale;
        return scale;
    }

    public static boolean hasNoNavigationBar(Context context) {
        if (navBarSize == null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            Display display2 = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point2 = new Point();
            display2.getRealSize(point2);
            // Compares usable size with real size: a wider real width means a side bar stored as
            // (gap, usable height), so y is non-zero and the result is false; usable 1080x2200
            // against real 1080x2340 stores (1080, 140), also false. Only equal sizes store (0, 0)
            // and return true, and the cached result ignores later rotation.
            if (point.x < point2.x) {
                navBarSize = new Point(point2.x - point.x, point.y);
            } else if (point.y < point2.y) {
                navBarSize = new Point(point.x, point2.y - point.y);
            } else {
                // 无底导航栏
                navBarSize = new Point(0, 0);
            }
        }
        return navBarSize.y <= 0;

    }

    public static boolean isSpecialModel(Context context) {
        if (!initialized.get()) {
            NotchUtils.hasNotch(context);
        }
        int model = ModelInfo.getInstance().getModelCode();
        return (deviceMode == 3 && (model == 2200 || model == 1467));
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static void markInitialized() {
        initialized.set(true);
    }
}
