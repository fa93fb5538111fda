/*
 * Turns an account lookup into a login answer. A non-null AccountInfo yields its getUid value and
 * a null one yields Boolean.FALSE, so the wrapped callback must accept either a uid or a Boolean.
 * A null wrapped callback drops the result.
 */
package app.feature;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class LoginCheckCallback implements ValueCallback
{
    public final ValueCallback callback;

    public LoginCheckCallback(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AccountInfo accountInfo = (AccountInfo) obj;
        ValueCallback valueCallback = callback;
        if (valueCallback != null) {
            if (accountInfo != null) {
                valueCallback.onReceiveValue(accountInfo.getUid());
            } else {
                valueCallback.onReceiveValue(Boolean.FALSE);
            }
        }
    }
}
