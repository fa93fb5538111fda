package com.alrivik.feature.account;

import android.webkit.ValueCallback;

/**
 * The "go on" action of the cooling-off dialog for a mobile-auth login: the login is sent again
 * without the cooling-off filter.
 */
final class CommonStatParams implements Runnable {
    private final AccountManager manager;
    private final String authToken;
    private final ValueCallback<Boolean> callback;

    CommonStatParams(AccountManager manager, String authToken, ValueCallback<Boolean> callback) {
        this.manager = manager;
        this.authToken = authToken;
        this.callback = callback;
    }

    @Override
    public void run() {
        AccountManager.startMobileAuthLogin(manager, authToken, Boolean.FALSE, callback);
    }
}
