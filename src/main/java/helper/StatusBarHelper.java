package helper;

import android.app.Activity;
import android.content.Context;

import com.alrivik.ui.resource.ResourceUtil;
import com.norveza.platform.framework.util.DensityUtils;

/**
 * The system status bar's height, for pages that draw below it, and the color of its icons for
 * the day and night themes (dark icons on a day page, light icons on a night or dark page).
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** The status bar's height in pixels. */
    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /** Light status bar icons, for a night or dark page. */
    public static void applyNightStyle(Activity activity) {
        new statusbar.StatusBarHost(activity).setDarkIcons(false);
    }

    /** Dark status bar icons, for a day or light page. */
    public static void applyDayStyle(Activity activity) {
        new statusbar.StatusBarHost(activity).setDarkIcons(true);
    }

    public static void setNightStatusBar(Activity activity) {
        applyNightStyle(activity);
    }

    public static void setDayStatusBar(Activity activity) {
        applyDayStyle(activity);
    }

    public static void applyDarkStyle(Activity activity) {
        applyNightStyle(activity);
    }

    public static void applyLightStyle(Activity activity) {
        applyDayStyle(activity);
    }

    /** Restores the icons for the current theme. */
    public static void updateStatusBar(Activity activity) {
        if (ResourceUtil.isNightMode()) {
            applyNightStyle(activity);
        } else {
            applyDayStyle(activity);
        }
    }
}
