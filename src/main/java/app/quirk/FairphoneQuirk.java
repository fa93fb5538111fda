/*
 * Quirk marker that applies only when both the manufacturer and the model match, ignoring case.
 */
package app.quirk;

import android.os.Build;

public class FairphoneQuirk implements Quirk {
    static boolean isAffectedDevice() {
        return "Fairphone".equalsIgnoreCase(Build.MANUFACTURER)
                && "FP2".equalsIgnoreCase(Build.MODEL);
    }
}
