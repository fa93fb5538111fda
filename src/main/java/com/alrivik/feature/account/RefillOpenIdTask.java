/*
 * Runnable that synchronously sends account.refillOpenIdByThirdPartyCode, version 1.2, with the
 * current service ticket and a third-party token and name. It then shows a toast and records one
 * LoginStatReporter event whose label depends on the returned status. Nothing is returned to the
 * caller, so the toast and the event are the only outcome.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.ui.toast.ToastManager;
import appconfig.AppIdentityConfig;
import accountnet.AccountRequestClient;

import java.util.TreeMap;

public final class RefillOpenIdTask implements Runnable {
    public final AccountManager accountManager;
    public final String thirdPartyToken;
    public final String thirdPartyName;

    public RefillOpenIdTask(AccountManager accountManager, String thirdPartyToken, String thirdPartyName) {
        this.accountManager = accountManager;
        this.thirdPartyToken = thirdPartyToken;
        this.thirdPartyName = thirdPartyName;
    }

    @Override
    public final void run() {
        AccountManager accountManager = this.accountManager;
        String token = this.thirdPartyToken;
        String name = this.thirdPartyName;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("method", "account.refillOpenIdByThirdPartyCode");
        treeMap.put("v", "1.2");
        treeMap.put("service_ticket", accountManager.getServiceTicket());
        treeMap.put("third_party_token", token);
        treeMap.put("third_party_name", name);
        // token_type is 1 only for the exact, case-sensitive name qq; any other name, including
        // null, gives 2.
        treeMap.put("token_type", TextUtils.equals("qq", name) ? "1" : "2");
        treeMap.put("id_type", AppIdentityConfig.getInstance().getIdType());
        UCAccountResponse uCAccountResponse = AccountRequestClient.request(treeMap);
        ULog.i("AccountManager", "refillOpenIdByThirdPartyCode: " + uCAccountResponse.getContentStatus());
        // 20000 records success, 55004 records not_same, 55005 records conflict, and any other
        // status records failure. Each status has its own toast, and every toast uses duration
        // argument 0.
        if (uCAccountResponse.getContentStatus() == 20000) {
            ToastManager.getInstance().showToast("绑定成功", 0);
            LoginStatReporter.recordMessageEvent(LoginStatReporter.refillOpenidResultEvent, "success");
        } else if (uCAccountResponse.getContentStatus() == 55004) {
            ToastManager.getInstance().showToast("请选择原夸克登录的QQ/微信账号", 0);
            LoginStatReporter.recordMessageEvent(LoginStatReporter.refillOpenidResultEvent, "not_same");
        } else if (uCAccountResponse.getContentStatus() == 55005) {
            ToastManager.getInstance().showToast("绑定失败，请联系人工客服处理", 0);
            LoginStatReporter.recordMessageEvent(LoginStatReporter.refillOpenidResultEvent, "conflict");
        } else {
            ToastManager.getInstance().showToast("绑定失败", 0);
            LoginStatReporter.recordMessageEvent(LoginStatReporter.refillOpenidResultEvent, "failure");
        }
    }
}
