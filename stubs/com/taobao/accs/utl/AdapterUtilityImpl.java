/*
 * Stand-in for the push SDK's adapter utilities (com.taobao.accs.utl), which no public registry
 * serves. No push account is configured here: the app secret stays unset.
 */
package com.taobao.accs.utl;

import android.content.Context;
import android.provider.Settings;

public final class AdapterUtilityImpl {

    /** The push app secret; unset without a push SDK. */
    public static String mAgooAppSecret;

    private AdapterUtilityImpl() {
    }

    /** The device id the SDK signs with: the Android id. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
