package com.alrivik.office.pdf;

import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * Hands the PDF viewer's answer to an event of the embedded page back to the page's JS callback
 * (none when the event named no callback).
 */
final class ABStyleQueryCallback implements ValueCallback<String> {

    private final PDFViewerWindow window;
    private final String callbackName;

    ABStyleQueryCallback(PDFViewerWindow window, String callbackName) {
        this.window = window;
        this.callbackName = callbackName;
    }

    @Override
    public void onReceiveValue(String value) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        window.evaluateCallbackAsync(callbackName, value != null, value != null ? value : "{}");
    }
}
