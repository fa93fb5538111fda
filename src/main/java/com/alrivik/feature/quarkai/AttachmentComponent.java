/*
 * Listens for one phone-number verification. Success and cancel both go through finish, which
 * unregisters the listener, clears the helper's running flow and answers the callback with true or
 * false.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import login.LoginListener;
import login.LoginManager;

/**
 * 监听一次手机号认证结果：认证成功回调 true，取消回调 false
 */
public class AttachmentComponent implements LoginListener {
    final ValueCallback<Boolean> callback;

    AttachmentComponent(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthSuccess() {
        ULog.i("AiAuthorizeNew", "手机号认证成功");
        finish(true);
    }

    @Override
    public void onLoginCancel() {
        ULog.i("AiAuthorizeNew", "用户取消认证");
        finish(false);
    }

    /**
     * Unregisters and clears the running flow so that a new one may start, then answers.
     */
    private void finish(boolean confirmed) {
        LoginManager.getInstance().removeListener(this);
        // The identity check leaves a newer flow that has replaced this one registered.
        if (QuarkAiAuthorizeHelperNew.getAuthFlow() == this) {
            QuarkAiAuthorizeHelperNew.setAuthFlow(null);
        }
        if (callback != null) {
            callback.onReceiveValue(confirmed);
        }
    }
}
