package com.alrivik.feature.solvirex.stat;

/**
 * Hands out the short-drama action reporters ({@link CaptureCallback}), one for each video
 * container that asks.
 */
public final class AddSubtitleCallback {

    public static final AddSubtitleCallback INSTANCE = new AddSubtitleCallback();

    private AddSubtitleCallback() {
    }

    /** A new reporter for one container. */
    public CaptureCallback getReporter() {
        return new CaptureCallback();
    }
}
