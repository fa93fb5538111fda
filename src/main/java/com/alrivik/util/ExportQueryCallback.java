package com.alrivik.util;

/** The voice touch feedback of {@link TouchFeedbackHelper} under the name the voice pages use. */
public final class ExportQueryCallback {

    public static final TouchFeedbackHelper INSTANCE = TouchFeedbackHelper.INSTANCE;

    private ExportQueryCallback() {
    }

    /** The user retries the voice input. */
    public static void notifyRetry() {
        INSTANCE.onRetry();
    }
}
