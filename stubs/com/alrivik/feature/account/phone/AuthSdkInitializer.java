package com.alrivik.feature.account.phone;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.Collections;

/**
 * Stand-in for the carrier one-tap phone sign-in SDK (number pre-fetch, carrier agreement and
 * token request). No such SDK is in this build, so one-tap sign-in is never available: every
 * request answers "unavailable" (a null result, or an init that did not succeed), and callers fall
 * back to entering the number and an SMS code.
 */
public final class AuthSdkInitializer {

    private static final AuthSdkInitializer INSTANCE = new AuthSdkInitializer();

    private AuthSdkInitializer() {
    }

    public static AuthSdkInitializer getInstance() {
        return INSTANCE;
    }

    /** Initializes one-tap sign-in; without the SDK the callback gets null. */
    public void init(Context context, ValueCallback<PhoneAuthResult> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /** Initializes one-tap sign-in; without the SDK the init does not succeed. */
    public void init(Context context, LoginSdkInitCallback callback) {
        if (callback != null) {
            callback.onInitResult(false, "init", Collections.emptyMap());
        }
    }

    /** Asks for the device's number for one-tap sign-in; without the SDK: null. */
    public void requestPhoneAuth(Context context, ValueCallback<PhoneAuthResult> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /** The masked number and carrier for the login page; without the SDK: null. */
    public void getPhoneAuthInfo(Context context, ValueCallback<PhoneAuthInfo> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /** The carrier agreement to show before one-tap sign-in; without the SDK: null. */
    public void checkAgreement(Context context, ValueCallback callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
