/*
 * Runnable that clears the TTS debug window's logs when run.
 */
package com.alrivik.feature.livechat.debug;

public final class TtsDebugTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        TTSDebugWindowHelper.clearLogs();
    }
}
