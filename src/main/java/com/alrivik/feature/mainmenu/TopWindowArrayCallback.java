package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Receives the current top window in answer to MSG_GET_CURRENT_TOP_WEBWINDOW and keeps it in
 * slot 0 of the caller's array.
 */
public final class TopWindowArrayCallback implements ValueCallback<AbsWindow> {
    public final AbsWindow[] holder;

    public TopWindowArrayCallback(AbsWindow[] holder) {
        this.holder = holder;
    }

    @Override
    public final void onReceiveValue(AbsWindow value) {
        this.holder[0] = value;
    }
}
