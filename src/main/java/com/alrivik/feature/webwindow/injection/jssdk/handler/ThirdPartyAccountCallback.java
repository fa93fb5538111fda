/*
 * Turns each outcome of a third-party login or bind into a binding-state notice sent through
 * JSApiAccountHandler.notifyBindingState, using the bind type given at construction. Success is
 * reported as true with no code or message. Cancels and failures are false with a code and
 * message. Not logged in and not bound are false with the fixed messages "nologin" and "nobind".
 * No notice results from a session or a token success.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;

import com.ali.user.open.session.Session;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;

import java.util.Map;

import accountmodel.BindConfirmEvent;

/**
 * account.bindThirdPartyAccount: how the third-party login or bind ended goes to the pages as the
 * binding state (UCEVT_Global_BindingStateChange).
 */
final class ThirdPartyAccountCallback implements LoginListener<BindConfirmEvent> {
    private final JSApiAccountHandler handler;
    private final Activity activity;
    private final ThirdPartyAccountEnum accountType;
    private final String bindType;

    ThirdPartyAccountCallback(JSApiAccountHandler handler, Activity activity, ThirdPartyAccountEnum accountType, String bindType) {
        this.handler = handler;
        this.activity = activity;
        this.accountType = accountType;
        this.bindType = bindType;
    }

    @Override
    public void noLogin(LoginPlatform platform) {
        JSApiAccountHandler.notifyBindingState(handler, bindType, false, null, "nologin");
    }

    @Override
    public void noBind(LoginPlatform platform) {
        JSApiAccountHandler.notifyBindingState(handler, bindType, false, null, "nobind");
    }

    @Override
    public boolean dispatchHasBindFail(BindConfirmEvent event) {
        return false;
    }

    @Override
    public void onBindSuccess() {
        // Bind success and login success send identical states, so the page cannot tell which one
        // ended the flow.
        JSApiAccountHandler.notifyBindingState(handler, bindType, true, null, null);
    }

    @Override
    public void onLoginSuccess() {
        JSApiAccountHandler.notifyBindingState(handler, bindType, true, null, null);
    }

    @Override
    public void onSuccessSession(String site, Session session, String message, Map params) {
        // No binding state is sent from here; only the site is logged.
        ULog.i("ThirdPartyAccountCallback", "onSuccessSession " + site);
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        // The numeric code is sent as text, so -1 becomes "-1". Cancel, failure and token failure
        // therefore share one shape.
        JSApiAccountHandler.notifyBindingState(handler, bindType, false, String.valueOf(code), msg);
    }

    @Override
    public void onFail(String site, int code, String msg) {
        JSApiAccountHandler.notifyBindingState(handler, bindType, false, String.valueOf(code), msg);
    }

    /**
     * A token success sends nothing; only a token failure reaches the page.
     */
    @Override
    public void onGetUserTokenSuccess(String token) {
    }

    @Override
    public void onGetUserTokenFailure(int code, String msg) {
        JSApiAccountHandler.notifyBindingState(handler, bindType, false, String.valueOf(code), msg);
    }
}
