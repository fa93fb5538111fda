/*
 * Turns an AccountInfo result into its access token for the wrapped callback. It passes an empty
 * string when the info is null, and calls nothing when there is no delegate.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class StringResultCallback implements ValueCallback {
    public final ValueCallback delegate;

    public StringResultCallback(ValueCallback callback) {
        this.delegate = callback;
    }

    public final void onReceiveValue(Object value) {
        AccountInfo info = (AccountInfo) value;
        if (delegate != null) {
            if (info != null) {
                delegate.onReceiveValue(info.getAccessToken());
            } else {
                delegate.onReceiveValue("");
            }
        }
    }
}
