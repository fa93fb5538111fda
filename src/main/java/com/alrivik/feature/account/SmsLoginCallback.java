/*
 * Receives the result of an SMS-code login. On success it reads the service ticket from the
 * AccountManager; an empty ticket is broadcast as ACCOUNT_LOGIN_FAIL. A non-empty ticket starts a
 * refresh, and TicketRefreshedCallback then sets the new-register flag, tracks sms_login_success
 * and broadcasts ACCOUNT_LOGIN_SUCCESS with the OTHER_PHONE channel. On failure, a cooling-off hit
 * shows a dialog whose continue action, AnimatorSequence, logs in again with the same id and code.
 */
package com.alrivik.feature.account;

import app.cooling.CoolingDialogHelper;
import android.text.TextUtils;

import com.uc.base.account.service.account.login.LoginCallback;
import com.uc.base.account.service.account.login.LoginResult;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import logging.Logger2;
import messaging.NotificationCenter;
import fv2.KeyValueStore;
import app.tracking2.SpmTracker;

import java.util.ArrayList;
import android.webkit.ValueCallback;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import java.util.HashMap;

class SmsLoginCallback implements LoginCallback {
    final String loginId;
    final String verifyCode;
    final AccountManager accountManager;

    SmsLoginCallback(AccountManager manager, String loginId, String verifyCode) {
        this.accountManager = manager;
        this.loginId = loginId;
        this.verifyCode = verifyCode;
    }

    @Override
    public void onLoginSucceeded(UCAccountResponse response, LoginResult result) {
        String jsonContent = response.jsonContent;
        response.getDebugInfo();
        String serviceTicket = this.accountManager.getServiceTicket();
        Logger2.recordServiceTicket(serviceTicket);
        // An empty ticket turns a reported success into a failure broadcast carrying the response
        // and the OTHER_PHONE channel.
        if (!TextUtils.isEmpty(serviceTicket)) {
            this.accountManager.refreshServiceTicket(new TicketRefreshedCallback(this, response), true);
            // The login id is stored under a fixed key only after a ticket was found.
            KeyValueStore.putString("F3BA32E59AE51DA9", loginId);
            LoginStatReporter.recordEvent(LoginStatReporter.withSmsCodeSuccessEvent);
            SpmTracker.LoginTracker.reportLoginFailure("other_phone");
        } else {
            ArrayList arrayList = new ArrayList();
            arrayList.add(response);
            arrayList.add(AccountDefine.LoginChannel.OTHER_PHONE);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
            SpmTracker.LoginTracker.reportLoginSuccess("other_phone", AccountManager.getStatusString(accountManager, response));
        }
    }

    @Override
    public void onLoginFailed(UCAccountResponse response) {
        String jsonContent = response.jsonContent;
        response.getDebugInfo();
        // The dialog does not end this method: on a cooling-off hit the toast, the failure
        // broadcast and the tracker call below still run.
        if (CoolingDialogHelper.isCoolingFilterHit(response)) {
            CoolingDialogHelper.showCoolingDialog(new AnimatorSequence(this, loginId, verifyCode), null);
        }

        String tips = response.getInputErrorTips();
        if (!TextUtils.isEmpty(tips)) {
            ToastManager.getInstance().showToast(tips, 0);
        }
        // Same payload shape as the empty-ticket case: the response, then the channel.
        ArrayList arrayList = new ArrayList();
        arrayList.add(response);
        arrayList.add(AccountDefine.LoginChannel.OTHER_PHONE);
        NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
        SpmTracker.LoginTracker.reportLoginSuccess("other_phone", AccountManager.getStatusString(accountManager, response));
    }

    static final class TicketRefreshedCallback implements ValueCallback<String> {
        final UCAccountResponse response;
        final SmsLoginCallback outer;

        TicketRefreshedCallback(SmsLoginCallback outer, UCAccountResponse response) {
            this.outer = outer;
            this.response = response;
        }

        @Override
        public void onReceiveValue(String result) {
            // Status 20000 sets the new-register flag to false and 20003 sets it to true; other
            // statuses leave it unchanged, and the received string is ignored.
            int status = response.getContentStatus();
            if (20000 == status) {
                AccountManager.setNewRegister(outer.accountManager, false);
            } else if (20003 == status) {
                AccountManager.setNewRegister(outer.accountManager, true);
            }

            HashMap<String, String> paramsMap = StatAgent.newParams();
            StatAgent.track(StatDef.Priority.IMPORTANT, "account", "sms_login_success", paramsMap);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, AccountDefine.LoginChannel.OTHER_PHONE);
        }
    }

    /**
     * The "go on" action of the cooling-off dialog: the SMS-code login is sent again without the
     * cooling-off filter.
     */
    static final class AnimatorSequence implements Runnable {
        private final SmsLoginCallback outer;
        private final String loginId;
        private final String verifyCode;

        AnimatorSequence(SmsLoginCallback outer, String loginId, String verifyCode) {
            this.outer = outer;
            this.loginId = loginId;
            this.verifyCode = verifyCode;
        }

        @Override
        public void run() {
            // A new SmsLoginCallback with the same id and code handles the retried result, so its
            // success and failure paths run just as for the first attempt.
            AccountManager.loginServiceOf(outer.accountManager).loginWithSmsCode(loginId, verifyCode, Boolean.FALSE,
                    new SmsLoginCallback(outer.accountManager, loginId, verifyCode));
        }
    }
}
