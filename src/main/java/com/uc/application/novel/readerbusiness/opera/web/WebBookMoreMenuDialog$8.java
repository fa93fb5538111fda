/*
 * Receives a Boolean through ValueCallback and unboxes it without acting on the result. It then
 * reads WebBookMoreMenuDialog.DEFAULT_VALUE.
 */
package com.uc.application.novel.readerbusiness.opera.web;

import android.webkit.ValueCallback;

class WebBookMoreMenuDialog$8 implements ValueCallback<Boolean> {
    WebBookMoreMenuDialog dialog;

    WebBookMoreMenuDialog$8(WebBookMoreMenuDialog dialog) {}

    @Override
    public void onReceiveValue(Boolean value) {
        value.booleanValue();
        int defaultValue = WebBookMoreMenuDialog.DEFAULT_VALUE;
        // always ends in a NullPointerException
        throw null;
    }
}
