package com.alrivik.feature.audio.stat;

import android.util.Log;

/**
 * Statistics of the keep-alive services started while a novel is read aloud (for the web engine's
 * GPU and render processes). As with AudioStatHelper, the events are written to the log.
 */
public final class NovelTTSKeepAliveStatHelper {
    private static final String TAG = "NovelTTSKeepAliveStat";

    private NovelTTSKeepAliveStatHelper() {
    }

    public static void statStartTTSGpuDaemonService() {
        log("start_tts_gpu_daemon_service");
    }

    public static void statStopTTSGpuDaemonService() {
        log("stop_tts_gpu_daemon_service");
    }

    public static void statStartRenderDaemonService() {
        log("start_tts_render_daemon_service");
    }

    public static void statStopTTSRenderDaemonService() {
        log("stop_tts_render_daemon_service");
    }

    private static void log(String event) {
        Log.i(TAG, event);
    }
}
