/*
 * Builds the quirk list for the current device by asking each quirk class whether it applies.
 */
package app.quirk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class QuirkFactory {

    @NonNull
    static List<Quirk> createQuirks() {
        // The list follows the order of the checks below, and a device with no matches gets an
        // empty list rather than null.
        List<Quirk> quirks = new ArrayList<>();
        if (FrictionQuirk.isAffectedDevice()) {
            quirks.add(new FrictionQuirk());
        }
        if (SamsungF2Quirk.isAffectedDevice()) {
            quirks.add(new SamsungF2Quirk());
        }
        if (FairphoneQuirk.isAffectedDevice()) {
            quirks.add(new FairphoneQuirk());
        }
        return quirks;
    }
}
