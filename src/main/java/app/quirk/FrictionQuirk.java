/*
 * Quirk that supplies a fixed friction value on two device names.
 */
package app.quirk;

import android.os.Build;

public class FrictionQuirk implements Quirk {

    /**
     * The first device name matches only on API 26 (Oreo) and later, the second on any version.
     * Both compare the uppercased Build.DEVICE.
     */
    static boolean isAffectedDevice() {
        String deviceName = Build.DEVICE;
        boolean isAffectedOn5Xelte = "ON5XELTE".equals(deviceName.toUpperCase())
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);// Oreo and later
        boolean isAffectedA3Y17lte =
                "A3Y17LTE".equals(deviceName.toUpperCase());
        return (isAffectedOn5Xelte || isAffectedA3Y17lte);
    }

    public float getFriction() {
        return 0.75f;
    }
}
