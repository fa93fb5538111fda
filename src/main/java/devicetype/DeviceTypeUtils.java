package devicetype;

import android.content.Context;

/** Tells tablets from phones (see {@link device.DeviceTypeUtils}). */
public final class DeviceTypeUtils {

    private DeviceTypeUtils() {
    }

    public static boolean isTablet(Context context) {
        return device.DeviceTypeUtils.isPad(context);
    }
}
