/*
 * Handles the outcome of a captcha-guarded request. Success passes TRUE to the callback, and plain
 * failure shows the server's error text. A captcha demand also shows that text and then, one
 * second later on the UI thread, opens the captcha dialog through AccountManager. The dialog gets
 * the session key, the new captcha token and image, and the original context and callback.
 */
package com.alrivik.feature.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.RequestCallback;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import captcha.RetryToken;

class CaptchaLoginCallback implements RequestCallback {
    final Context context;
    /**
     * Invoked here only on success; the failure and captcha paths leave it alone, though it is
     * passed on to the captcha dialog.
     */
    final ValueCallback callback;
    final AccountManager accountManager;
    final String sessionKey;

    CaptchaLoginCallback(AccountManager manager, ValueCallback callback, String sessionKey, Context context) {
        this.accountManager = manager;
        this.callback = callback;
        this.sessionKey = sessionKey;
        this.context = context;
    }

    @Override
    public void onSuccess(UCAccountResponse response) {
        String jsonContent = response.jsonContent;
        response.getDebugInfo();
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }

    @Override
    public void onFailure(UCAccountResponse uCAccountResponse) {
        String jsonContent = uCAccountResponse.jsonContent;
        uCAccountResponse.getDebugInfo();
        String inputErrorTips = uCAccountResponse.getInputErrorTips();
        if (!TextUtils.isEmpty(inputErrorTips)) {
            ToastManager.getInstance().showToast(inputErrorTips, 0);
        }
    }

    @Override
    public void onCaptchaRequired(UCAccountResponse uCAccountResponse, RetryToken retryToken) {
        String jsonContent = uCAccountResponse.jsonContent;
        uCAccountResponse.getDebugInfo();
        String inputErrorTips = uCAccountResponse.getInputErrorTips();
        if (!TextUtils.isEmpty(inputErrorTips)) {
            ToastManager.getInstance().showToast(inputErrorTips, 0);
        }
        // Status 50058 is additionally reported as an input_error event.
        if (50058 == uCAccountResponse.getContentStatus()) {
            AudioPlayer.report("input_error", String.valueOf(true), null);
        }

        // The instanceof test is false for null, so without a retry token no dialog is scheduled.
        if (retryToken instanceof RetryToken) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    CaptchaLoginCallback account$5 = CaptchaLoginCallback.this;
                    AccountManager.showCaptchaDialog(account$5.accountManager, account$5.sessionKey, retryToken.captchaToken, retryToken.captchaImage, account$5.context, account$5.callback);
                }
            }, 1000L);
        }
    }
}
