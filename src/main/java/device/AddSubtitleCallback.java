package device;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Whether the screen is a wide one: its current width is 600dp or more. */
public final class AddSubtitleCallback {

    private AddSubtitleCallback() {
    }

    public static boolean isWideScreen() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.screenWidthDp >= DeviceTypeUtils.TABLET_MIN_WIDTH_DP;
    }
}
