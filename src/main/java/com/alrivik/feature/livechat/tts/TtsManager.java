package com.alrivik.feature.livechat.tts;

import android.util.SparseArray;

import com.alrivik.feature.livechat.audioplayer.AudioPlayerManager;

/**
 * The TTS audio a web page plays: the table of its message ids and the AudioPlayerManager streams
 * (audio keys) that play them, and the web view it is bound to. The audio stops when that page
 * reloads or is released, when a window is popped, and before chat TTS starts playing. The tree
 * has no page TTS that fills the table, so it starts (and stays) empty.
 */
public final class TtsManager {
    private static final int NO_WEB_VIEW = -1;

    private static final SparseArray<String> sAudioKeys = new SparseArray<>();
    private static int sBoundWebViewId = NO_WEB_VIEW;

    private TtsManager() {
    }

    /** The audio key playing the message, or null. */
    public static synchronized String getAudioKey(int messageId) {
        return sAudioKeys.get(messageId);
    }

    /** A copy of the table of message ids and their audio keys. */
    public static synchronized SparseArray<String> getAudioKeys() {
        return sAudioKeys.clone();
    }

    /** Binds page TTS to the web view; audio of a previously bound page stops. */
    public static synchronized void bindWebView(int webViewId) {
        if (sBoundWebViewId != webViewId) {
            stopAll();
            sBoundWebViewId = webViewId;
        }
    }

    public static synchronized void onPageReload(int webViewId) {
        if (sBoundWebViewId == webViewId) {
            stopAll();
        }
    }

    public static synchronized void release(int webViewId) {
        if (sBoundWebViewId == webViewId) {
            stopAll();
            sBoundWebViewId = NO_WEB_VIEW;
        }
    }

    /** A window was popped (windowId is the one now shown): the page's audio stops. */
    public static synchronized void onWindowPop(int windowId) {
        stopAll();
    }

    /** Chat TTS is about to play: page audio stops so that the two do not play together. */
    public static synchronized void prepare() {
        stopAll();
    }

    private static void stopAll() {
        for (int i = 0; i < sAudioKeys.size(); i++) {
            AudioPlayerManager.getInstance().stopPlaying(sAudioKeys.valueAt(i), true);
        }
        sAudioKeys.clear();
    }
}
