/*
 * Turns the AccountInfo delivered through a ValueCallback into an integer result for an
 * AccountManagerApi.ResultCallback.
 */
package app.bridge3;

import android.webkit.ValueCallback;

import com.norveza.platform.framework.api.AccountManagerApi;

import login.AccountInfo;

public final class AccountResultCallback implements ValueCallback {
    public final AccountManagerApi.ResultCallback callback;

    public AccountResultCallback(AccountManagerApi.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast throws ClassCastException for any non-null value that is not an AccountInfo.
        AccountInfo info = (AccountInfo) obj;
        AccountManagerApi.ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            int code = -8;
            if (info != null) {
                // A logged-in or bound account reports -7. An account that is neither reports -8,
                // and so does a null value.
                resultCallback.onResult(info.isLoggedIn() || info.isBound() ? -7 : code);
            } else {
                resultCallback.onResult(-8);
            }
        }
    }
}
