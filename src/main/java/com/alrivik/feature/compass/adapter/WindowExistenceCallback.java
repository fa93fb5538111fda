/*
 * Sets the shared flag when a lookup answers with an AbsWindow. Any other value, including null,
 * leaves the flag unchanged, so push reads false when no such window exists.
 */
package com.alrivik.feature.compass.adapter;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WindowExistenceCallback implements ValueCallback {
    public final AtomicBoolean foundFlag;

    public WindowExistenceCallback(AtomicBoolean foundFlag) {
        this.foundFlag = foundFlag;
    }

    @Override
    public final void onReceiveValue(Object window) {
        if (window instanceof AbsWindow) {
            this.foundFlag.set(true);
        }
    }
}
