/*
 * Handles the answer to a pre-login captcha check. If the server asks for verification, it opens
 * the captcha dialog with the returned id and URL; otherwise it logs in directly. On failure it
 * shows any input tips and sends false to the callback.
 */
package com.alrivik.feature.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.toast.ToastManager;

import accountverify.CaptchaCallback;
import accountverify.CaptchaInfo;

class LoginResponseHandler implements CaptchaCallback {
    final AccountManager accountManager;
    final String account;
    final Context context;
    final ValueCallback callback;

    LoginResponseHandler(AccountManager outer, String acc, Context ctx, ValueCallback cb) {
        this.accountManager = outer;
        this.account = acc;
        this.context = ctx;
        this.callback = cb;
    }

    @Override
    public void onSuccess(UCAccountResponse response, CaptchaInfo extraParams) {
        String verificationMsg = response.jsonContent + " " + response.getDebugInfo();
        if (response.shouldVerify()) {
            // When verification is needed but no captcha info came back, the instanceof test is
            // false for null and nothing further happens, so the callback gets no value here.
            if (extraParams instanceof CaptchaInfo) {
                String captchaId = extraParams.captchaId;
                String captchaUrl = extraParams.captchaUrl;
                AccountManager.showCaptchaDialog(accountManager, account, captchaId, captchaUrl, context, callback);
            }
        } else {
            // With no verification needed, the login proceeds with the account and two empty
            // strings.
            AccountManager.loginWithCaptcha(accountManager, context, account, "", "", callback);
        }
    }

    @Override
    public void onFailure(UCAccountResponse response) {
        String failureMsg = response.jsonContent + " " + response.getDebugInfo();
        if (!TextUtils.isEmpty(response.getInputErrorTips())) {
            ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
        }
        if (callback != null) {
            callback.onReceiveValue(false);
        }
    }
}
