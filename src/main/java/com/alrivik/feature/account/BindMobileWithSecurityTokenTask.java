/*
 * Binds a mobile number to the signed-in account using a security token. run sends one
 * account.bindMobileWithSecurityToken request with the current service ticket and hands the
 * callback an AuthResultHelper success or failure. Failures also show a toast picked by status and
 * broadcast ACCOUNT_BIND_MOBILE_FAILURE. On a cooling-off hit a dialog is shown. Its continue
 * action posts a fresh task on a background thread, reusing the same token and callback.
 */
package com.alrivik.feature.account;

import app.cooling.CoolingDialogHelper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.personal.auth.AuthResultHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.NotificationCenter;
import accountnet.AccountRequestClient;

import java.util.TreeMap;

class BindMobileWithSecurityTokenTask implements Runnable {
    final ValueCallback callback;
    /**
     * Only Boolean.TRUE adds the cooling_off_filter=1 parameter; null and FALSE both leave it out.
     */
    final Boolean coolingOffFilter;
    final AccountManager accountManager;
    final String securityToken;

    BindMobileWithSecurityTokenTask(AccountManager manager, String securityToken, Boolean filter, ValueCallback callback) {
        this.accountManager = manager;
        this.securityToken = securityToken;
        this.coolingOffFilter = filter;
        this.callback = callback;
    }

    @Override
    public void run() {
        String filter = "1";
        String filter2 = "cooling_off_filter";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.bindMobileWithSecurityToken");
        params.put("service_ticket", accountManager.getServiceTicket());
        params.put("security_token", securityToken);
        if (coolingOffFilter != null && coolingOffFilter.booleanValue()) {
            params.put(filter2, filter);
        }
        UCAccountResponse accountInfo = AccountRequestClient.request(params);
        ULog.i("AccountManager", "bindMobileWithSecurityToken resultCode:" + accountInfo.getContentStatus());
        // Only exactly 20000 counts as success here, unlike the range check used when sending the
        // SMS code.
        if (accountInfo.getContentStatus() == 20000) {
            if (callback != null) {
                callback.onReceiveValue(AuthResultHelper.success());
            }
            ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
            NotificationCenter.getInstance().sendEmptyNotification(NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS);
            return;
        }

        int code = accountInfo.getContentStatus();
        // The callback learns of the failure before any dialog is shown. On a cooling-off hit it
        // may therefore later receive a second result from the retried task.
        if (callback != null) {
            callback.onReceiveValue(AuthResultHelper.failure(code));
        }

        // Known statuses are checked before the cooling-off test, so a response carrying one of
        // these codes gets only its toast and no dialog.
        if (accountInfo.getContentStatus() == 51129) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_the_mobile_has_already_been_bound), 0);
        } else if (accountInfo.getContentStatus() == 51130) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
        } else if (accountInfo.getContentStatus() == 40004) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
        } else if (accountInfo.getContentStatus() == 51148) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_and_retry), 0);
        } else if (CoolingDialogHelper.isCoolingFilterHit(accountInfo)) {
            ULog.i("AccountManager", "bindMobileWithSecurityToken cooling off period intercepted");
            CoolingDialogHelper.showCoolingDialog(new AnimationEndListener(BindMobileWithSecurityTokenTask.this, securityToken, callback), null);
        } else {
            String inputErrorTips = accountInfo.getInputErrorTips();
            ToastManager.getInstance().showToast(TextUtils.isEmpty(inputErrorTips) ? ResourceUtil.getString(R.string.mobile_binding_fail_and_retry) : inputErrorTips, 0);
        }
        // Sent on every non-success path, including the one that shows the cooling-off dialog.
        NotificationCenter.getInstance().sendEmptyNotification(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE);
    }

    /**
     * The "go on" action of the cooling-off dialog: the bind is sent again without the cooling-off
     * filter.
     */
    static final class AnimationEndListener implements Runnable {
        private final BindMobileWithSecurityTokenTask task;
        private final String securityToken;
        private final ValueCallback callback;

        AnimationEndListener(BindMobileWithSecurityTokenTask task, String securityToken, ValueCallback callback) {
            this.task = task;
            this.securityToken = securityToken;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Passing Boolean.FALSE means the retried request carries no cooling_off_filter
            // parameter; the original callback receives the retry's result.
            ThreadManager.postBackground(new BindMobileWithSecurityTokenTask(task.accountManager, securityToken, Boolean.FALSE, callback));
        }
    }
}
