/*
 * Turns an AccountInfo result into a Boolean for the wrapped callback. It passes info.isEnabled()
 * when account info is present and false when the info is null. Nothing is called when no delegate
 * was given.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class BooleanResultCallback implements ValueCallback {
    public final ValueCallback delegate;

    public BooleanResultCallback(ValueCallback callback) {
        this.delegate = callback;
    }

    public final void onReceiveValue(Object value) {
        AccountInfo info = (AccountInfo) value;
        ValueCallback callback = delegate;
        if (callback != null) {
            if (info != null) {
                callback.onReceiveValue(info.isEnabled());
            } else {
                callback.onReceiveValue(Boolean.FALSE);
            }
        }
    }
}
