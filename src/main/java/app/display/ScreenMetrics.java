package app.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Facts of the device's screen, read when asked.
 */
public final class ScreenMetrics {

    private ScreenMetrics() {
    }

    /** The refresh rate of the default display in frames per second, rounded; 60 when it can't be read. */
    public static int getFrameRate() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return 60;
        }
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager != null ? manager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        if (display == null) {
            return 60;
        }
        return Math.round(display.getRefreshRate());
    }

    /** The part of the activity's window that is visible now, not covered by system bars or the keyboard. */
    public static Rect getDisplayFrame(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }
}
