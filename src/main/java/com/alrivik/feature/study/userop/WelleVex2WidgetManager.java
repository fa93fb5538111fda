package com.alrivik.feature.study.userop;

import android.util.Log;

/**
 * Statistics of the retain-login flow of the scan pages: the dialog shown and its choice, the
 * login window opened from it, the login and the reward result. As with the other user-op stats
 * of this build, the events are written to the log.
 */
public final class WelleVex2WidgetManager {
    private static final String TAG = "WelleVex2WidgetManager";

    private WelleVex2WidgetManager() {
    }

    /** The retain dialog was shown for a login started from this source. */
    public static void onDialogShown(Object source) {
        Log.i(TAG, "retain_dialog_show source=" + source);
    }

    /** A button of the retain dialog was clicked: login or cancel. */
    public static void onDialogClick(boolean login) {
        Log.i(TAG, "retain_dialog_click btn=" + (login ? "login" : "cancel"));
    }

    public static void onLoginWindowShown(Object source) {
        Log.i(TAG, "retain_login_window_show source=" + source);
    }

    public static void onLoginSuccess() {
        Log.i(TAG, "retain_login_success");
    }

    /** The check-in state ("sign_in_new" / "sign_in_old") of a user who opens the check-in page. */
    public static void recordCheckInState(String userState) {
        Log.i(TAG, "check_in_state state=" + userState);
    }

    public static void onRetainResult(boolean success) {
        Log.i(TAG, "retain_result success=" + success);
    }
}
