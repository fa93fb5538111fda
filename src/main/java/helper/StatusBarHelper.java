package helper;

import android.content.Context;

import com.norveza.platform.framework.util.DensityUtils;

/**
 * The system status bar's height, for pages that draw below it.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** The status bar's height in pixels. */
    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
