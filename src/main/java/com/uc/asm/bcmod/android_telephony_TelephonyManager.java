/*
 * Wraps network type queries so that they never throw and return 13 when the manager is null or
 * the call fails. getNetworkType uses getDataNetworkType on Q and later, and getNetworkType before
 * that.
 */
package com.uc.asm.bcmod;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

@Keep
public class android_telephony_TelephonyManager {

    public static int getNetworkType(TelephonyManager telephonyManager) {
        int type = 13;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                type = telephonyManager != null ? telephonyManager.getDataNetworkType() : 13;
            } else {
                type = telephonyManager != null ? telephonyManager.getNetworkType() : 13;
            }
        } catch (Throwable t) {
            // ignore
        }
        return type;
    }

    @SuppressLint("NewApi")
    public static int getDataNetworkType(TelephonyManager telephonyManager) {
        int type = 13;
        try {
            // This call has no SDK check, so on older releases the missing method throws, is
            // caught, and 13 is returned. A null manager ends the same way.
            type = telephonyManager.getDataNetworkType();
        } catch (Throwable e) {
            // ignore
        }
        return type;
    }

}
