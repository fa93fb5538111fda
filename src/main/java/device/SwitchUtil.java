package device;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Whether the app runs in a tablet layout (see {@link DeviceTypeUtils}). */
public final class SwitchUtil {

    private SwitchUtil() {
    }

    public static boolean isTabletConfiguration(Configuration configuration) {
        return DeviceTypeUtils.isTabletConfiguration(configuration);
    }

    /** Whether the current configuration is the one of a tablet. */
    public static boolean isTablet() {
        return DeviceTypeUtils.isTabletConfiguration(Resources.getSystem().getConfiguration());
    }
}
