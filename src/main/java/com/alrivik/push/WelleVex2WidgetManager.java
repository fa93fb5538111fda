package com.alrivik.push;

import com.uc.sdk.ulog.ULog;

/**
 * The outcome of the last push registration (PushService.register in PushController): whether it
 * succeeded and, when it failed, the error the push service gave.
 */
public final class WelleVex2WidgetManager {

    private static volatile boolean sRegistered;
    private static volatile String sErrorCode;
    private static volatile String sErrorMessage;

    private WelleVex2WidgetManager() {
    }

    public static void onRegisterResult(boolean success, String errorCode, String errorMessage) {
        sRegistered = success;
        sErrorCode = errorCode;
        sErrorMessage = errorMessage;
        ULog.i("PushController", "register " + (success ? "success" : "failure " + errorCode + " " + errorMessage));
    }

    public static boolean isRegistered() {
        return sRegistered;
    }

    public static String getErrorCode() {
        return sErrorCode;
    }

    public static String getErrorMessage() {
        return sErrorMessage;
    }
}
