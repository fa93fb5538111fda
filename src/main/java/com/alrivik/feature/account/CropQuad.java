package com.alrivik.feature.account;

import android.webkit.ValueCallback;

/**
 * The "cancel" action of the cooling-off dialog for a mobile-auth login: the caller hears that
 * the login did not happen.
 */
final class CropQuad implements Runnable {
    private final ValueCallback<Boolean> callback;

    CropQuad(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
