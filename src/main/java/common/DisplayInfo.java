package common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Sizes of the screen the app is shown on, in pixels. */
public final class DisplayInfo {

    private DisplayInfo() {
    }

    /** The screen width in the current orientation; the system's metrics when context is null. */
    public static int getScreenWidth(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        DisplayMetrics metrics = res.getDisplayMetrics();
        return metrics.widthPixels;
    }
}
