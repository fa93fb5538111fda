/*
 * Turns an account lookup into a user id. The incoming object is cast to AccountInfo, and the
 * wrapped callback receives its getUserId value, or an empty string when the account is null.
 */
package app.feature;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class AccountUidCallback implements ValueCallback
{
    public final ValueCallback callback;

    public AccountUidCallback(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AccountInfo accountInfo = (AccountInfo) obj;
        ValueCallback valueCallback = callback;
        // With a null wrapped callback the result is dropped and nothing is reported.
        if (valueCallback != null) {
            if (accountInfo != null) {
                valueCallback.onReceiveValue(accountInfo.getUserId());
            } else {
                valueCallback.onReceiveValue("");
            }
        }
    }
}
