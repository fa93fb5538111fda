package com.alrivik.feature.study.privacy;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import appenv.AppEnvironment;

/**
 * Starts the on-device detection runtime that the camera's privacy mode processes pictures with,
 * ahead of the user turning the mode on, so that turning it on finds the runtime ready. The runtime
 * is process-wide, so the camera context the callers hand in only names where the call came from.
 */
public final class BookCaptureProcessor {

    private static final String TAG = "BookCaptureProcessor";

    /** Set while a start is running or after it succeeded; a failed start may be tried again. */
    private static final AtomicBoolean sStarted = new AtomicBoolean(false);

    private BookCaptureProcessor() {
    }

    /** Starts the runtime once; later calls do nothing while it runs or once it is ready. */
    @SuppressLint("CheckResult")
    public static void preload(Object cameraContext) {
        if (!sStarted.compareAndSet(false, true)) {
            return;
        }
        AppEnvironment.prepare(true).subscribe(ready -> {
            if (!Boolean.TRUE.equals(ready)) {
                sStarted.set(false);
            }
        }, error -> {
            Log.w(TAG, "preload failed", error);
            sStarted.set(false);
        });
    }

    /**
     * Called with the state the user switches privacy mode to; turning it on starts the runtime
     * now if no preload did.
     */
    public static void onPrivacyToggle(Object cameraContext, boolean enable) {
        if (enable) {
            preload(cameraContext);
        }
    }
}
