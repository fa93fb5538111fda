package com.alrivik.feature.audio.tts.flutter;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Helpers of the speech channels to Flutter: their sinks may only be called on the main thread.
 */
public final class TTSProtocolHelper {

    private TTSProtocolHelper() {
    }

    /** Runs {@code task} at once on the main thread, else posts it there. */
    public static void runInMainThread(Runnable task) {
        ThreadManager.runOnUiThread(task);
    }
}
