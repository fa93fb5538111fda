/*
 * Stand-in for the privacy SDK's guarded TelephonyManager calls (com.uc.platform.privacy.api.asm),
 * which no public registry serves. The SDK gates device identifiers behind the user's privacy
 * consent; the stand-in has no consent record, so identifiers are withheld.
 */
package com.uc.platform.privacy.api.asm;

import android.telephony.TelephonyManager;

public final class android_telephony_TelephonyManager {
    private android_telephony_TelephonyManager() {
    }

    /** The subscriber id is a device identifier; without consent the guard gives null. */
    public static String getSubscriberId(TelephonyManager manager) {
        return null;
    }
}
