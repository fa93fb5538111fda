/*
 * Waits for the account-info result. Success stores the authorization flag and reports true, and
 * failure reports false. In both cases the listener unregisters itself, while other events are
 * ignored and keep it registered.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import login.LoginListener;
import login.LoginManager;

public class LoginCallbackListener implements LoginListener {
    final ValueCallback callback;

    LoginCallbackListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAccountInfoFail() {
        if (callback != null) {
            callback.onReceiveValue(false);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onAccountUpdate() {

    }

    @Override
    public void onAccountInfoSuccess() {
        // The flag is stored before the callback runs, so the callback already sees isAuthorized()
        // return true.
        QuarkAiAuthorizeHelper.setAuthorized();
        if (callback != null) {
            callback.onReceiveValue(true);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onLoginCancel() {

    }
}
