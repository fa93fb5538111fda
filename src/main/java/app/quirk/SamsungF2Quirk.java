/*
 * Quirk marker that applies when the uppercased manufacturer and device names both match.
 */
package app.quirk;

import android.os.Build;

public class SamsungF2Quirk implements Quirk {

    static boolean isAffectedDevice() {
        return "SAMSUNG".equals(Build.MANUFACTURER.toUpperCase())
                && "F2Q".equals(Build.DEVICE.toUpperCase());
    }
}
