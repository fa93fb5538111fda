/*
 * Stand-in for the carrier one-tap phone sign-in SDK (number pre-fetch and phone token). No such
 * SDK is in this build, so one-tap sign-in is never available: every request fails with
 * "unavailable", and callers fall back to entering the number and an SMS code.
 */
package com.alrivik.feature.account.phone;

import com.uc.sdk.ulog.ULog;

public final class PhoneAuthReporter {
    private static final String TAG = "PhoneAuthReporter";
    private static final String UNAVAILABLE = "one-tap phone sign-in unavailable";
    private static final PhoneAuthReporter INSTANCE = new PhoneAuthReporter();

    private PhoneAuthReporter() {
    }

    public static PhoneAuthReporter getInstance() {
        return INSTANCE;
    }

    /** Asks the carrier for the device's masked number; without the SDK it fails. */
    public void fetchPhoneNumber(int type, PhoneAuthCallback callback) {
        if (callback != null) {
            callback.onFail(UNAVAILABLE);
        }
    }

    /** Asks the carrier for a phone token within timeoutMs; without the SDK it fails. */
    public void fetchPhoneToken(int timeoutMs, PhoneTokenCallback callback) {
        if (callback != null) {
            callback.onFail(UNAVAILABLE);
        }
    }

    public static void recordPhoneSuccess(int type, long cost, String vendor, String number, String protocol, String url) {
        ULog.i(TAG, "phone number success type=" + type + " cost=" + cost + " vendor=" + vendor);
    }

    public static void recordPhoneFailure(int type, long cost, String msg) {
        ULog.i(TAG, "phone number failure type=" + type + " cost=" + cost + " msg=" + msg);
    }

    public static void statAuthConfigResult(boolean success, String msg) {
        ULog.i(TAG, "auth config result success=" + success + " msg=" + msg);
    }
}
