package screen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import appcontext.AppContextHolder;

/**
 * The screen and window state that the players and floating windows check: orientation,
 * multi-window, screen on, whether a page is in front, and whether the app may draw over other
 * apps (the floating and little windows, and toasts shown while the app is in the background).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Whether the app may draw over other apps (the overlay permission). */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx != null && Settings.canDrawOverlays(ctx);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean hasFloatPermission(Context context) {
        return canDrawOverlays(context);
    }

    /** Whether a floating window can be shown now: it needs the overlay permission. */
    public static boolean canShowFloatWindow(Context context) {
        return canDrawOverlays(context);
    }

    /** Whether the player may shrink into its little window: it floats over other apps. */
    public static boolean isLittleWinAllowed(Context context) {
        return canDrawOverlays(context);
    }

    /** Whether a toast can be seen while the app is in the background: it needs the overlay permission. */
    public static boolean canShowBackgroundToast(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isLandscape(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx != null
                && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the context's activity shows in multi-window (split screen or free form). */
    public static boolean isInMultiWindow(Context context) {
        Activity activity = findActivity(context);
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /** Whether the screen is on (interactive). */
    public static boolean isScreenOn(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        PowerManager pm = ctx == null ? null : (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** Whether the context's activity is the one in front. */
    public static boolean isTopActivity(Context context) {
        Activity activity = findActivity(context);
        return activity != null && activity == AppContextHolder.getTopActivity();
    }

    private static Activity findActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
