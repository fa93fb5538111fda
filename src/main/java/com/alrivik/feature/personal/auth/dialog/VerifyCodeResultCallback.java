/*
 * Reacts to the SMS-code verification result map. Success with non-empty data logs, records a
 * succeed statistic and may schedule account binding. Any other "auth_result" value shows a
 * failure toast and records a fail statistic.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.auth.IdentityStatDefine;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import org.json.JSONObject;

public final class VerifyCodeResultCallback implements ValueCallback {
    public final VerifyCodeAuthDialog dialog;

    public VerifyCodeResultCallback(VerifyCodeAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceiveValue(Object extra) {
        // The value must be a HashMap; any other type fails at this cast with a
        // ClassCastException.
        HashMap result = (HashMap) extra;

        VerifyCodeAuthDialog dialog = this.dialog;

        Boolean authResult = (Boolean) result.get("auth_result");
        JSONObject data = (JSONObject) result.get("data");
        // A missing or null "auth_result" takes the failure branch, since
        // Boolean.TRUE.equals(null) is false.
        if (Boolean.TRUE.equals(authResult)) {
            // Success with null or empty data returns quietly, with no log, statistic or binding.
            if ((data == null) || (data.length() == 0)) {
                return;
            }
            ULog.i("VerifyCodeAuthDialog", "onSmsCodeComplete result: authSucceed");
            StatAgent.onCustomEvent(19999, IdentityStatDefine.verificationResultStat, StatAgent.buildArgs(dialog.buildStatArgs("succeed", null)));
            String securityToken = data.optString("security_token");
            // optBoolean gives false when "bind_conflict" is absent, so binding is scheduled
            // unless the flag is true; the task runs 1000 ms later on the UI thread.
            if (!data.optBoolean("bind_conflict")) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new VerifyCodeAuthDialog.BindAccountTask(dialog, securityToken), 1000);
            }
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
            StatAgent.onCustomEvent(19999, IdentityStatDefine.verificationResultStat, StatAgent.buildArgs(dialog.buildStatArgs("fail", null)));
            ULog.i("VerifyCodeAuthDialog", "onSmsCodeComplete result: authFail");
        }
    }
}
