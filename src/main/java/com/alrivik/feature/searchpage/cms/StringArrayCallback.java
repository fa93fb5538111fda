/*
 * A raw ValueCallback that casts each value it receives to String[] and passes it to
 * AiToolTemplateManager.onStringsReceived; any other type throws ClassCastException.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

public final class StringArrayCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        AiToolTemplateManager.onStringsReceived((String[])value);
    }
}
