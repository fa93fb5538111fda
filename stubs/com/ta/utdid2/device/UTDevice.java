package com.ta.utdid2.device;

import android.content.Context;

import com.alrivik.business.stat.UtdidHelper;

/**
 * Stand-in for the device-id (UTDID) SDK's entry point, which no public registry serves. The SDK is
 * not part of this build; the id it answers is the app's own device id (see {@link UtdidHelper}).
 */
public final class UTDevice {

    private UTDevice() {
    }

    public static String getUtdid(Context context) {
        return UtdidHelper.getUtdid();
    }
}
