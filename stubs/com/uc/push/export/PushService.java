/*
 * Stand-in for the push SDK's service entry (com.uc.push.export), which no public registry
 * serves. Push is an outside service that this build does not carry: init keeps the config,
 * registration reports a failure (no device token is ever issued), and binding a user does
 * nothing.
 */
package com.uc.push.export;

import android.content.Context;

public final class PushService {
    /** Bit flags of the agoo (ACCS) channel state: 0 until the channel is registered. */
    public static volatile int sAgooFlag;

    private static volatile PushConfig sConfig;
    private static volatile boolean sVendorPushEnabled;

    private PushService() {
    }

    /** Told whether the device got a push token. */
    public interface RegisterCallback {
        void onSuccess(String deviceToken);

        void onFailure(String errorCode, String errorMessage);
    }

    /** Told how a bind or unbind ended. */
    public interface BindCallback {
        void onResult(boolean success);
    }

    public static void init(Context context, PushConfig config) {
        sConfig = config;
    }

    public static PushConfig getConfig() {
        return sConfig;
    }

    /** Registration with the push service; the stand-in has none, so it always fails. */
    public static void register(Context context, RegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "push service unavailable");
        }
    }

    public static void bindUser(Context context, String userId, BindCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public static void unbindUser(Context context, BindCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public static void enableVendorPush(Context context) {
        sVendorPushEnabled = true;
    }

    public static void disableVendorPush(Context context) {
        sVendorPushEnabled = false;
    }

    public static boolean isVendorPushEnabled() {
        return sVendorPushEnabled;
    }
}
