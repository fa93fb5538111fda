/*
 * Listens to a captcha dialog during login. A refresh asks the account login service for a new
 * captcha and then either redraws the dialog or reports failure. A submit records a stat event and
 * hands the entered values to AccountManager.loginWithCaptcha. The given callback receives false
 * when a refresh fails and is otherwise passed on to the login.
 */
package com.alrivik.feature.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.AccountServiceLocator;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.ui.prodialog.CaptchaDialog;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import com.uc.base.account.service.account.login.AccountLoginService;
import accountverify.CaptchaCallback;
import accountverify.CaptchaInfo;

class CaptchaSubmitHandler implements CaptchaDialog.OnCaptchaListener {
    final AccountManager accountManager;
    final CaptchaDialog dialog;
    /**
     * May be null; the refresh failure path checks it before use.
     */
    final ValueCallback callback;
    final Context context;

    CaptchaSubmitHandler(AccountManager am, CaptchaDialog dialog, ValueCallback cb, Context ctx) {
        this.accountManager = am;
        this.dialog = dialog;
        this.callback = cb;
        this.context = ctx;
    }

    @Override
    public void onRefresh() {
        CaptchaCallback listener = new CaptchaCallback() {
            @Override
            public void onSuccess(UCAccountResponse response, CaptchaInfo params) {
                String callbackInfo = response.jsonContent + " " + response.getDebugInfo();
                // The instanceof test is also false for null captcha info, which leaves the
                // current image in place.
                if (params instanceof CaptchaInfo) {
                    dialog.updateCaptcha(params.captchaId, params.captchaUrl);
                }
                // Reports a manual refresh whose result is the string "true", with no error
                // detail.
                AudioPlayer.report("manual", String.valueOf(true), null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                String callbackInfo = response.jsonContent + " " + response.getDebugInfo();
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    // Server-supplied input error tips, when present, are shown as a toast.
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
                // Failure reports carry the raw response JSON as their detail.
                AudioPlayer.report("manual", String.valueOf(false), response.jsonContent);
            }
        };
        ((AccountLoginService) AccountServiceLocator.getInstance().getLoginService()).refreshCaptcha(listener);
    }

    @Override
    public void onSubmit(String captcha, String timestamp, String verify) {
        HashMap<String, String> kv = StatAgent.createParams();
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "account", "submit_captcha", kv);
        // Passes captcha, timestamp and verify in that order, together with the same callback.
        AccountManager.loginWithCaptcha(accountManager, context, captcha, timestamp, verify, callback);
    }
}
