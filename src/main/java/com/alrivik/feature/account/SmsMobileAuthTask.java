/*
 * Sends a mobile number and SMS code to the account server to set real-name authentication for the
 * account named by the manager's service ticket. The outcome is reported three ways: a result map
 * to the optional callback, a toast or dialog, and a success or failure notification through
 * NotificationCenter. The callback map always holds "auth_result" and "data", and failures add
 * "error_code".
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import account.bindconflict.BindConflictHelper;
import account.bindconflict.LoginParams;
import account.AccountInfo;
import accountnet.AccountRequestClient;
import messaging.NotificationCenter;

public final class SmsMobileAuthTask implements Runnable {
    /**
     * A raw callback that receives a HashMap; it may be null, and every call to it is guarded.
     */
    public final ValueCallback callback;
    public final String mobile;
    public final String smsCode;
    public final AccountManager accountManager;

    public SmsMobileAuthTask(AccountManager manager, String mobile, String smsCode, ValueCallback callback) {
        this.accountManager = manager;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.setRealNameWithSmsCode");
        params.put("service_ticket", accountManager.getServiceTicket());
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        params.put("need_security_token", "true");
        params.put("operation_type", "2");
        UCAccountResponse response = AccountRequestClient.request(params);
        ULog.i("AccountManager", "mobileAuthBySmsCode resultCode:" + response.getContentStatus());
        // Only status 20000 counts as success, and every other status takes the failure branch.
        if (response.getContentStatus() == 20000) {
            // The flag is set on the singleton's account info. That info may be null, and then
            // only the callback, toast and notification report the success.
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                accountInfo.setMobileAuthenticated(true);
            }

            // An empty response body still counts as success, with "data" null.
            if (TextUtils.isEmpty(response.jsonContent)) {
                if (callback != null) {
                    HashMap resultHashMap = new HashMap();
                    resultHashMap.put("auth_result", true);
                    resultHashMap.put("data", null);
                    callback.onReceiveValue(resultHashMap);
                }
            } else {
                JSONObject jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(response.jsonContent);
                    jsonData = jsonObject.optJSONObject("data");
                } catch (JSONException ignored) {
                }
                HashMap resultHashMap = new HashMap();
                resultHashMap.put("auth_result", true);
                resultHashMap.put("data", jsonData);
                // A missing "data" object or unparsable JSON still reports success, with "data"
                // set to null.
                if (callback != null) {
                    callback.onReceiveValue(resultHashMap);
                }
            }

            // The toast and notification are sent even when no callback was given.
            ToastManager.getInstance().showToast(R.string.mobile_auth_success, 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_SUCCESS);
        } else {
            if (callback != null) {
                HashMap resultHashMap = new HashMap();
                resultHashMap.put("auth_result", false);
                resultHashMap.put("data", null);
                // The raw status is passed back unchanged, so 50101 yields {auth_result=false,
                // data=null, error_code=50101}.
                resultHashMap.put("error_code", response.getContentStatus());
                callback.onReceiveValue(resultHashMap);
            }

            // Each listed status picks its own toast. 51129 instead opens the bind-conflict
            // dialog, built from the same mobile and code that were just sent.
            int constant = response.getContentStatus();
            if (constant == 51129) {
                LoginParams thirdBindInfo = new LoginParams();
                thirdBindInfo.setMobile(mobile);
                thirdBindInfo.setSmsCode(smsCode);
                BindConflictHelper.showBindConflictDialog(response, thirdBindInfo, ThirdPartyAccountEnum.PHONE, false);
            } else if (constant == 51130) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
            } else if (constant == 50101) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_invalid_code), 0);
            } else if (constant == 40004) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
            } else if (constant == 50401) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_frequent_operation), 0);
            } else if (constant == 52008) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_mobile_over_limit), 0);
            } else if (constant == 51125) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
            } else if (constant == 53110) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_realname_limit), 0);
            } else {
                // For unlisted statuses the server's input error tip is preferred, with the
                // generic failure string used when it is empty.
                String errorTip = response.getInputErrorTips();
                if (TextUtils.isEmpty(errorTip)) {
                    errorTip = ResourceUtil.getString(R.string.mobile_auth_fail);
                }

                ToastManager.getInstance().showToast(errorTip, 0);
            }

            // The failure notification is posted after the toast or dialog, for every non-20000
            // status.
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_FAILURE);
        }
    }
}
