package com.alrivik.feature.video.vps.utils;

import android.os.Handler;

import com.alrivik.feature.video.vps.error.VpsError;

import java.util.ArrayList;

import vps.VpsCallback;

/**
 * Helpers for the answers of the video parse service (VPS).
 */
public final class VpsDataUtils {

    private VpsDataUtils() {
    }

    /**
     * Reports {@code error} for the request {@code vpsId} to {@code callback} on {@code handler}'s
     * thread. {@code resolution} is the resolution that was asked for.
     */
    public static void notifyError(Handler handler, final String vpsId, String resolution,
                                   final VpsCallback callback, final VpsError error, final ArrayList<String> traceIds) {
        if (callback == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(vpsId, error, traceIds);
            }
        };
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
