/*
 * Turns trust-login outcomes into one bind result sent through a ValueCallback. A successful login
 * reports success. A failure, a not-logged-in state or a not-bound state each report a failure
 * with a code and a message starting with "trustLogin_". The success and failure paths run the
 * parent's handling before reporting. The not-logged-in and not-bound paths report directly and
 * never call the parent.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.ali.user.open.session.Session;
import com.alrivik.feature.account.TrustLoginCallback;
import com.ucweb.login.LoginPlatform;

import java.util.Map;

public class TaoBaoLoginCallback extends TrustLoginCallback {
    final ValueCallback callback;

    /**
     * The callback must not be null, because every outcome calls it without a check.
     */
    TaoBaoLoginCallback(Activity activity, ValueCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(String source, Session session, String info, Map storageMap) {
        super.onLoginSuccess(source, session, info, storageMap);
        callback.onReceiveValue(TaoBaoBinder.BindResult.success());
    }

    @Override
    public void onFail(String source, int errorCode, String errorMsg) {
        super.onFail(source, errorCode, errorMsg);
        // Keeps the login error code and prefixes the message, so the receiver can tell a
        // trust-login failure from other bind failures.
        TaoBaoBinder.BindResult result = TaoBaoBinder.BindResult.failure(errorCode, "trustLogin_" + errorMsg);
        callback.onReceiveValue(
                result
        );
    }

    @Override
    public void onNotLoggedIn(LoginPlatform loginPlatform) {
        // The code -2005 differs from the -2004 used for the not-bound case, so the two states can
        // be told apart.
        TaoBaoBinder.BindResult result = TaoBaoBinder.BindResult.failure(-2005, "trustLogin_noLogin");
        callback.onReceiveValue(
                result
        );
    }

    @Override
    public void onNotBound(LoginPlatform loginPlatform) {
        TaoBaoBinder.BindResult result = TaoBaoBinder.BindResult.failure(-2004, "trustLogin_noBind");
        callback.onReceiveValue(
                result
        );
    }
}
