/*
 * Asks the account service to send an SMS code to a phone number. The code serves one of two
 * purposes: binding that number to the signed-in account, or, when a usable third-party login is
 * pending, authorizing the number and logging in. run builds a sorted parameter map and sends one
 * request through AccountRequestClient. It then either reports success to the callback or shows a
 * toast chosen by the response status. All third-party parameters are read from the login info
 * held by the given AccountManager.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import accountnet.AccountRequestClient;

import java.util.TreeMap;

class AccountBindSmsCodeTask implements Runnable {
    /**
     * Gets Boolean.TRUE only when the status counts as success; on any failure the user sees a
     * toast and this callback is not invoked.
     */
    final ValueCallback callback;

    final String mobile;
    final boolean thirdPartyLogin;
    final AccountManager accountManager;

    AccountBindSmsCodeTask(AccountManager manager, boolean thirdPartyLogin, String mobile, ValueCallback callback) {
        this.accountManager = manager;
        this.thirdPartyLogin = thirdPartyLogin;
        this.mobile = mobile;
        this.callback = callback;
    }

    @Override
    public void run() {
        TreeMap<String, String> params = new TreeMap<>();
        // The third-party method is chosen only when all three conditions hold: login info exists,
        // it reports itself available, and the caller asked for the third-party flow. Otherwise
        // the bind method is sent with the current service ticket.
        if (AccountManager.getThirdPartyLoginInfo(accountManager) != null && AccountManager.getThirdPartyLoginInfo(accountManager).isAvailable() && this.thirdPartyLogin) {
            params.put("method", "cas.sendSmsCodeForMobileAuthAndLogin");
            params.put("v", "1.3");
            if (AccountManager.getThirdPartyLoginInfo(accountManager).getThirdParty() != null) {
                params.put("third_party_name", AccountManager.getThirdPartyLoginInfo(accountManager).getThirdParty()
                        .getName());
                // The TAOBAO, ZHIFUBAO and WECHAT providers are sent with token type AUTH_CODE;
                // any other provider gets ACCESS_TOKEN.
                params.put("token_type", String.valueOf(((AccountManager.getThirdPartyLoginInfo(accountManager).getThirdParty() == ThirdParyBean.TAOBAO) || (AccountManager.getThirdPartyLoginInfo(accountManager).getThirdParty() == ThirdParyBean.ZHIFUBAO) || (AccountManager.getThirdPartyLoginInfo(accountManager).getThirdParty() == ThirdParyBean.WECHAT) ? TokenTypeEnum.AUTH_CODE : TokenTypeEnum.ACCESS_TOKEN)
                        .getName()));
                // Token and open id are each added only when non-null, so the request may carry
                // neither.
                if (AccountManager.getThirdPartyLoginInfo(accountManager).getThirdPartyToken() != null) {
                    params.put("third_party_token", AccountManager.getThirdPartyLoginInfo(accountManager).getThirdPartyToken());
                }

                if (AccountManager.getThirdPartyLoginInfo(accountManager).getOpenId() != null) {
                    params.put("open_id", AccountManager.getThirdPartyLoginInfo(accountManager).getOpenId());
                }
            }
        } else {
            params.put("method", "account.sendSmsCodeForBindMobilePhone");
            params.put("service_ticket", accountManager.getServiceTicket());
        }
        // The mobile number is added on both paths, and the TreeMap keeps every key in sorted
        // order.
        params.put("mobile", this.mobile);
        UCAccountResponse accountInfo = AccountRequestClient.request(params);
        // Integer division treats any status from 20000 to 39999 as success. For example, 20003 /
        // 20000 is 1, while 40004 / 20000 is 2 and falls through to the error branches.
        if (accountInfo.getContentStatus() / 20000 == 1) {
            if (this.callback != null) {
                this.callback.onReceiveValue(Boolean.TRUE);
            }

        } else if (accountInfo.getContentStatus() == 51130) {
            // Each known failure status maps to its own message; 50402 and 50073 share the
            // sixty-second retry message.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
        } else if (accountInfo.getContentStatus() == 40004) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
        } else if (accountInfo.getContentStatus() == 51174) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
        } else if (accountInfo.getContentStatus() == 50402 || accountInfo.getContentStatus() == 50073) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_too_much_in_sixty_second), 0);
        } else {
            // For any other status the server's own input-error text is shown, or a generic
            // unknown-error message when that text is null or empty.
            String inputErrorTips = accountInfo.getInputErrorTips();
            ToastManager.getInstance().showToast(TextUtils.isEmpty(inputErrorTips) ? ResourceUtil.getString(R.string.mobile_binding_fail_unknown_error) : inputErrorTips, 0);
        }
    }
}
