package device;

import android.content.res.Resources;

/**
 * Device compatibility state shared by pages that lay out against the screen size. init() takes a
 * fresh copy of the system display metrics into {@link DisplayInfo}, so a page being set up after a
 * fold, unfold or size change measures against the current screen.
 */
public final class DeviceCompat {

    public static final DeviceCompat INSTANCE = new DeviceCompat();

    private DeviceCompat() {
    }

    public void init() {
        DisplayInfo.displayMetrics = Resources.getSystem().getDisplayMetrics();
    }
}
