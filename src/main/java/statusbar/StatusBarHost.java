package statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import helper.StatusBarHelper;

/**
 * The activity whose system status bar the app's status bar controller styles: its color, the
 * color of its icons (dark on a light background, light on a dark one) and its height.
 */
public class StatusBarHost {

    private final Activity activity;

    public StatusBarHost(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    private Window window() {
        return activity != null ? activity.getWindow() : null;
    }

    /** Paints the status bar in the color (ARGB). */
    public void setStatusBarColor(int color) {
        Window window = window();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /** Dark icons for a light status bar, light icons for a dark one. */
    public void setDarkIcons(boolean dark) {
        Window window = window();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsAppearance(
                        dark ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decor.setSystemUiVisibility(flags);
        }
    }

    /** The height of the status bar in pixels. */
    public int getStatusBarHeight() {
        return activity != null ? StatusBarHelper.getStatusBarHeight(activity) : 0;
    }
}
