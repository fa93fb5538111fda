/*
 * Stand-in for the pay SDK (com.uc.browser.paysdk), a billing service that no public registry
 * serves. This build has no pay channel: no pay service is registered, no pay info is made, and
 * every payment ends unpaid.
 */
package com.uc.browser.paysdk;

import android.util.Log;

public final class PaySDKLogger {
    private static final String TAG = "PaySDK";

    private PaySDKLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
