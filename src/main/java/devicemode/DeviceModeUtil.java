package devicemode;

import device.FoldingScreen;
import device.SwitchUtil;

/**
 * Which kind of device the browser runs on, as the stats report it: the primary mode is an
 * ordinary phone, the secondary mode a tablet; a foldable device is neither.
 */
public final class DeviceModeUtil {

    private DeviceModeUtil() {
    }

    /** A phone: neither a tablet nor a foldable device. */
    public static boolean isPrimaryMode() {
        return !SwitchUtil.isTablet() && !FoldingScreen.isFolding();
    }

    /** A tablet that does not fold. */
    public static boolean isSecondaryMode() {
        return SwitchUtil.isTablet() && !FoldingScreen.isFolding();
    }
}
