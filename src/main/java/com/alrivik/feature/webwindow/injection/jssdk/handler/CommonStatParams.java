package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ali.user.open.session.Session;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;

import java.util.Map;

import trustlogin.LoginCallback;

/**
 * account.bindThirdPartyAccount for Taobao (ver 1): how the Taobao bind ended goes to the pages as
 * the binding state; when the Taobao app takes the login over, the plain bind is started instead.
 */
final class CommonStatParams implements LoginCallback {
    private final JSApiAccountHandler handler;
    private final String bindType;
    private final ThirdPartyAccountEnum accountType;

    CommonStatParams(JSApiAccountHandler handler, String bindType, ThirdPartyAccountEnum accountType) {
        this.handler = handler;
        this.bindType = bindType;
        this.accountType = accountType;
    }

    @Override
    public void onSuccess(String type, Session session, String token, Map payload) {
        JSApiAccountHandler.notifyBindingState(handler, bindType, true, null, null);
    }

    @Override
    public void onFail(String type, int code, String msg) {
        JSApiAccountHandler.notifyBindingState(handler, bindType, false, String.valueOf(code), msg);
    }

    @Override
    public void onAppInstalled() {
        JSApiAccountHandler.openThirdPartyLogin(handler, accountType, bindType);
    }
}
