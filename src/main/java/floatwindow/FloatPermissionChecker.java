package floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Whether the app may draw floating windows over other apps (the overlay permission), and the
 * window type such a floating window uses.
 */
public final class FloatPermissionChecker {

    private FloatPermissionChecker() {
    }

    public static boolean hasPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Same as {@link #hasPermission(Context)}. */
    public static boolean isGranted(Context context) {
        return hasPermission(context);
    }

    /** The window type of an overlay window on this system. */
    @SuppressWarnings("deprecation")
    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
