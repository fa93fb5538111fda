package iu2;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen mode of an activity's window: mode 1 is full screen (the status bar hidden), mode 0
 * the normal screen, with the bars that full screen or immersive mode hid shown again.
 */
public final class ScreenModeUtil {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FULL_SCREEN = 1;

    private static final int HIDE_BARS_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private ScreenModeUtil() {
    }

    public static void setScreenMode(Activity activity, int mode) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (mode == MODE_FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_BARS_FLAGS);
        }
    }
}
