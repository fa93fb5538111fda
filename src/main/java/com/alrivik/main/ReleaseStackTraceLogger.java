/*
 * Logs a received Throwable's stack trace at error level, tagged with this class's simple name,
 * only when ReleaseConfig reports a dev release.
 */
package com.alrivik.main;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import functions.ErrorConsumer;

public final class ReleaseStackTraceLogger implements ErrorConsumer {
    @Override
    public final void accept(Object value) {
        Throwable throwable = (Throwable) value;
        if (ReleaseConfig.isDevRelease()) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(throwable));
        }
    }
}
