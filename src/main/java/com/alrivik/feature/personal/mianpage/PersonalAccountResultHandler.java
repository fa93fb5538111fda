/*
 * Forwards each login result it receives to PersonalController.onLoginStateNotification. This lets
 * a login flow take a plain ValueCallback object.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.login2.LoginResult;

public final class PersonalAccountResultHandler implements ValueCallback<LoginResult> {
    public PersonalAccountResultHandler() {
    }

    @Override
    public final void onReceiveValue(LoginResult loginResult) {
        PersonalController.onLoginStateNotification(loginResult);
    }
}
