package com.alrivik.feature.webwindow.longclickmenu;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

/**
 * Receives the current top window in answer to MSG_GET_CURRENT_TOP_WEBWINDOW. The menu's toolbox
 * entry works on the top web page, so it is shown only while a web window is on top.
 */
public final class TopWindowCallback implements ValueCallback<Object> {
    private final LongClickMenuDialog dialog;

    public TopWindowCallback(LongClickMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceiveValue(Object value) {
        LongClickMenuDialog.setToolboxVisible(dialog, value instanceof WebWindow);
    }
}
