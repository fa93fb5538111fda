/*
 * A one-shot login listener. On login success it unregisters itself and, on the UI thread, asks
 * queryAccountInfo in the newer authorize helper to continue with the pending JS callback. On
 * cancel it unregisters and reports code -1 "not_login". Other events are ignored and leave it
 * registered.
 */
package com.alrivik.feature.quarkai;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import login.LoginListener;
import login.LoginManager;

import jsapi.JsApiCallback;

/**
 * 监听一次登录结果，登录成功后查询账号信息
 */
public class AuthorizeLoginListener implements LoginListener {
    final JsApiCallback pendingAuthCallback;

    AuthorizeLoginListener(JsApiCallback pendingCallback) {
        this.pendingAuthCallback = pendingCallback;
    }


    @Override
    public void onAccountInfoFail() {

    }

    @Override
    public void onAccountUpdate() {

    }

    @Override
    public void onAccountInfoSuccess() {

    }

    @Override
    public void onLoginSuccess() {
        ULog.i("AiAuthorizeNew", "登录成功，等待账号信息同步");
        // Removed before the query is posted so a later login event cannot start a second query.
        LoginManager.getInstance().removeListener(this);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> QuarkAiAuthorizeHelperNew.queryAccountInfo(pendingAuthCallback));
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onLoginCancel() {
        ULog.i("AiAuthorizeNew", "用户取消登录");
        LoginManager.getInstance().removeListener(this);
        QuarkAiAuthorizeHelperNew.sendResult(pendingAuthCallback, -1, "not_login");
    }
}
