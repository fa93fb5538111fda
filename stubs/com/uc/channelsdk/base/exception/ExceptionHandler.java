/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.base.exception;

import android.util.Log;

/** Logs exceptions the SDK and its host swallow. */
public final class ExceptionHandler {
    private ExceptionHandler() {
    }

    public static void processSilentException(Throwable e) {
        if (e != null) {
            Log.w("ChannelSDK", "silent exception", e);
        }
    }
}
