/*
 * Stand-in for the carrier one-tap phone sign-in SDK as the web pages use it (check that one-tap
 * sign-in is available, the masked number, the login token). No such SDK is in this build, so
 * one-tap sign-in is never available: the check answers false, every request fails with
 * "unavailable", and pages fall back to entering the number and an SMS code.
 */
package com.alrivik.feature.account.phone;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

public final class PhoneAuthHelper {
    /** Told how a request for the masked number or the login token ended. */
    public interface ResultListener {
        void onSuccess(String result);

        void onFailure(int code, String msg);
    }

    private static final String TAG = "PhoneAuthHelper";
    private static final int CODE_UNAVAILABLE = -1;
    private static final PhoneAuthHelper sInstance = new PhoneAuthHelper();

    private String authKey;

    private PhoneAuthHelper() {
    }

    public static PhoneAuthHelper getInstance() {
        return sInstance;
    }

    public void init(Context context, boolean debug) {
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void checkLogin(ValueCallback<Boolean> callback) {
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }

    public void getMaskPhone(int timeoutMs, ResultListener listener) {
        if (listener != null) {
            listener.onFailure(CODE_UNAVAILABLE, "unavailable");
        }
    }

    public void getLoginToken(int timeoutMs, ResultListener listener) {
        if (listener != null) {
            listener.onFailure(CODE_UNAVAILABLE, "unavailable");
        }
    }

    public static void reportCheckResult(boolean available, String msg) {
        ULog.i(TAG, "check available=" + available + " " + msg);
    }

    public static void reportMaskPhoneError(int carrier, int code, String msg) {
        ULog.i(TAG, "mask phone error " + carrier + " code=" + code + " " + msg);
    }

    public static void reportLoginTokenError(int carrier, int code, String msg) {
        ULog.i(TAG, "login token error " + carrier + " code=" + code + " " + msg);
    }
}
