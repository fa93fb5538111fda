package bj2;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.alrivik.feature.statusbar.StatusBarManager;
import com.ucweb.common.util.network.URLUtil;

/**
 * Helpers of the player's center and full-screen views: speed and time texts, cloud-drive play
 * URLs, the window's safe insets and padding, and the status bar of the player's activity.
 */
public final class ColorResources {

    /**
     * The player's theme flag (0 = the default theme). The tree names no place that sets it, so
     * it stays at its default.
     */
    public static int sThemeFlag;

    private ColorResources() {
    }

    /** A speed in bytes per second as a size text per second, for example "1.2MB/s". */
    public static String formatSpeed(int bytesPerSecond) {
        return tsrepair.UrlUtils.formatSpeed(bytesPerSecond) + "/s";
    }

    /** A play position or duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        return textformat.ColorResources.formatTime(millis);
    }

    public static boolean isCloudDriveUrl(String url) {
        return url != null && URLUtil.isCloudDriveUrl(url);
    }

    /**
     * The insets the content must keep clear of: the system bars, widened by the display cutout's
     * safe insets where the system reports one.
     */
    public static Rect getSafeInsets(WindowInsets insets) {
        Rect rect = new Rect();
        if (insets == null) {
            return rect;
        }
        rect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                rect.left = Math.max(rect.left, cutout.getSafeInsetLeft());
                rect.top = Math.max(rect.top, cutout.getSafeInsetTop());
                rect.right = Math.max(rect.right, cutout.getSafeInsetRight());
                rect.bottom = Math.max(rect.bottom, cutout.getSafeInsetBottom());
            }
        }
        return rect;
    }

    /** Sets the view's padding, only when it differs from the current one (no extra layout). */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        if (view.getPaddingLeft() != left || view.getPaddingTop() != top
                || view.getPaddingRight() != right || view.getPaddingBottom() != bottom) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /** Applies the current status bar wish to the given activity again. */
    public static void refreshStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        StatusBarManager.getInstance().onActivityResume(activity);
    }
}
