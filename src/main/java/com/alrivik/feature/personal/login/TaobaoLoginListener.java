/*
 * Extends TrustLoginCallback so that the base class's success and failure handling runs first,
 * then passes the same arguments to an optional caller callback. Because the super calls come
 * before the forward, the caller sees a result only after the base class has processed it.
 */
package com.alrivik.feature.personal.login;

import android.app.Activity;

import com.ali.user.open.session.Session;
import com.alrivik.feature.account.TrustLoginCallback;

import java.util.Map;

import trustlogin.LoginCallback;

class TaobaoLoginListener extends TrustLoginCallback {

    final LoginCallback bindCallback;

    TaobaoLoginListener(Activity activity, LoginCallback bindCallback) {
        super(activity);
        this.bindCallback = bindCallback;
    }

    @Override
    public void onLoginSuccess(String type, Session session, String token, Map payload) {
        super.onLoginSuccess(type, session, token, payload);
        if (null != bindCallback) {
            bindCallback.onSuccess(type, session, token, payload);
        }
    }

    @Override
    public void onFail(String type, int code, String msg) {
        super.onFail(type, code, msg);
        if (null != bindCallback) {
            bindCallback.onFail(type, code, msg);
        }
    }
}
