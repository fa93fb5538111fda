package deviceutil;

import android.content.Context;

/** Tells tablets from phones (see {@link device.DeviceTypeUtils}). */
public final class DeviceTypeUtils {

    private DeviceTypeUtils() {
    }

    public static boolean isPad(Context context) {
        return device.DeviceTypeUtils.isPad(context);
    }
}
