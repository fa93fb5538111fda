package com.alrivik.feature.webwindow.smartprotect;

import android.webkit.ValueCallback;

/**
 * Sent with the request for the top web window after the engine filtered ads on a page: when the
 * window is handed over, the filtered ads are counted for the protection's totals.
 */
public class SmartProtectMessage implements ValueCallback<Object> {

    private final int hitCount;

    public SmartProtectMessage(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    @Override
    public void onReceiveValue(Object topWindow) {
        if (topWindow != null) {
            SmartProtectManager.getInstance().addFilterCount(hitCount);
        }
    }
}
