/*
 * Consumer that casts each value to a Throwable and, only in dev releases, logs its stack trace at
 * error level.
 */
package com.alrivik.main;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import functions.Consumer2;

public final class ErrorLogConsumer implements Consumer2 {

    public ErrorLogConsumer() {
    }

    @Override
    public final void accept(Object value) {
        // The cast comes before the release check, so a non-Throwable value throws in every build.
        Throwable error = (Throwable) value;
        if (ReleaseConfig.isDevRelease()) {
            Log.e("ErrorLogConsumer", Log.getStackTraceString(error));
        }
    }
}
