package com.bririlin.clouddrive.previewweb;

/**
 * Preview web page helpers. Holds the callback the error invokers (ErrorInvoker..ErrorInvoker7)
 * forward to when a preview fails to load.
 */
public final class PreviewWebHelper {

    private PreviewWebHelper() {
    }

    /** Told that the preview page failed. */
    public interface ErrorCallback {
        void onError();
    }
}
