/*
 * Drives the trust login flow for the TAOBAO platform from an Activity by reacting to
 * LoginListener events. When told the user is not logged in, it starts a third-party login. When
 * told the account is not bound, it loads the profile asynchronously and lets TaobaoBindCallback2
 * either report success or start a bind. A successful login and a successful bind both restart
 * LoginPlatformManager.trustLogin with TaobaoLoginPlatformDefault and this same listener. The
 * remaining events are only logged.
 */
package com.alrivik.feature.account;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.user.open.session.Session;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;
import accountmodel.BindConfirmEvent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TrustLoginCallback implements LoginListener<BindConfirmEvent> {
    /**
     * Held weakly so a pending login flow does not keep the Activity alive; once it is collected,
     * each step that needs it logs and stops.
     */
    WeakReference<Activity> activityRef;

    public TrustLoginCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean dispatchHasBindFail(BindConfirmEvent bindConfirmEvent) {
        ULog.i("TrustLoginCallback", "dispatchHasBindFail");
        return false;
    }

    @Override
    public void noLogin(LoginPlatform loginPlatform) {
        ULog.i("TrustLoginCallback", "noLogin");
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // Only TAOBAO starts a login; other platforms are ignored.
            switch (loginPlatform) {
                case TAOBAO:
                    ULog.i("TrustLoginCallback", "noLogin login taobao");
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.TAOBAO, this);
                    break;
                default:
                    break;
            }
        } else {
            ULog.i("TrustLoginCallback", "noLogin activity is null.");
        }
    }

    @Override
    public void noBind(LoginPlatform loginPlatform) {
        ULog.i("TrustLoginCallback", "noBind");
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // The profile arrives later; TaobaoBindCallback2 holds the Activity strongly until it
            // runs.
            AccountManager.getInstance().getAccountProfileAsync(new TaobaoBindCallback2(this, loginPlatform, activity), null);
        } else {
            ULog.i("TrustLoginCallback", "noBind activity is null.");
        }
    }

    @Override
    public void onBindSuccess() {
        ULog.i("TrustLoginCallback", "onBindSuccess");
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ULog.i("TrustLoginCallback", "onBindSuccess trust login");
            // Restarts trust login with the fixed-flag default config and this listener, so
            // further events come back here.
            LoginPlatformManager.trustLogin(activity, LoginPlatform.TAOBAO, new TaobaoLoginPlatformDefault(), this);
        } else {
            ULog.i("TrustLoginCallback", "onBindSuccess activity is null.");
        }
    }

    @Override
    public void onGetUserTokenFailure(int code, String msg) {
        // Failure events are only logged; nothing is retried or shown to the user.
        ULog.i("TrustLoginCallback", "onGetUserTokenFailure code=" + code + ";msg=" + msg);
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        ULog.i("TrustLoginCallback", "onLoginCancel code=" + code + ";msg=" + msg);
    }

    @Override
    public void onGetUserTokenSuccess(String token) {
        // the token itself is not written to the log
        ULog.i("TrustLoginCallback", "onGetUserTokenSuccess hasToken=" + !TextUtils.isEmpty(token));
    }

    @Override
    public void onFail(String site, int code, String msg) {
        ULog.i("TrustLoginCallback", "onFail site=" + site + ";code=" + code + ";msg=" + msg);
    }

    @Override
    public void onLoginSuccess() {
        ULog.i("TrustLoginCallback", "onLoginSuccess");
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ULog.i("TrustLoginCallback", "onLoginSuccess trust login");
            // Same restart as onBindSuccess, so the login path and the bind path end in the same
            // trust login call.
            LoginPlatformManager.trustLogin(activity, LoginPlatform.TAOBAO, new TaobaoLoginPlatformDefault(), this);
        } else {
            ULog.i("TrustLoginCallback", "onLoginSuccess activity is null.");
        }
    }

    @Override
    public void onSuccessSession(String site, Session session, String message, Map params) {
        // Logs the session's toString, or nothing after the label when the session is null.
        ULog.i("TrustLoginCallback", new StringBuilder("onSuccessSession session").append(session != null ? session.toString() : "").toString());
    }
}
