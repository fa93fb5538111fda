package com.alrivik.feature.externalcontinuation.page;

import android.webkit.ValueCallback;

/**
 * Reports true to the callback once the login window says the user logged in. The callback must be
 * non-null.
 */
public final class LoginCallback implements Runnable {
    public final ValueCallback callback;

    public LoginCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.valueOf(true));
    }
}
