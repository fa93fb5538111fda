/*
 * Forwards a login result to an AuthHandler as two actions built on the same AccountApi, one
 * carrying the token and one carrying the key.
 */
package app.bridge3;

import com.norveza.platform.framework.api.AccountManagerApi;

import account.LoginCallback;

public final class LoginResultListener implements LoginCallback {
    public final AccountManagerApi.AuthHandler callback;
    public final PlatformApis.AccountApi holder;

    public LoginResultListener(PlatformApis.AccountApi accountApi, AccountManagerApi.AuthHandler authHandler) {
        this.holder = accountApi;
        this.callback = authHandler;
    }

    @Override
    public final void onLoginResult(String token, String key, int code, String message) {
        PlatformApis.AccountApi accountApi = this.holder;
        // The code and message are not forwarded. The handler is not null-checked, so a null
        // handler throws NullPointerException here.
        this.callback.handle(new AccountTokenAction(accountApi, token), new AccountKeyAction(accountApi, key));
    }
}
