package com.alrivik.feature.account;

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

/**
 * Login callback for an SMS-code login. It keeps loginId and verifyCode so the cooling-off dialog
 * can retry the same login.
 */
class AccountManager$6 implements LoginCallback {
    final String loginId;
    final String verifyCode;
    final AccountManager accountManager;

    AccountManager$6(AccountManager manager, String loginId, String verifyCode) {
        this.accountManager = manager;
        this.loginId = loginId;
        this.verifyCode = verifyCode;
    }

    @Override
    public void onLoginSucceeded(UCAccountResponse response, LoginResult result) {
        String jsonContent = response.jsonContent;
        response.getDebugInfo();
        String serviceTicket = this.accountManager.getServiceTicket();
        Logger2.record(serviceTicket);
        // An SDK success counts only if a service ticket is stored afterwards. An empty ticket is
        // broadcast as a login failure.
        if (!TextUtils.isEmpty(serviceTicket)) {
            this.accountManager.refreshUserInfo(new AccountManager$6$1(this, response), true);
            // loginId is stored only on this path, after the refresh is requested.
            KeyValueStore.putString("F3BA32E59AE51DA9", loginId);
            LoginStatReporter.recordEvent(LoginStatReporter.withSmsCodeSuccessEvent);
            SpmTracker.LoginTracker.reportLoginFailure("other_phone");
        } else {
            // The failure payload is [response, OTHER_PHONE], in that order.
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
        // Showing the dialog does not end the method. The tip toast and failure broadcast below
        // still run.
        if (coolingoff.CoolingOffHelper.isIntercepted(response)) {
            coolingoff.CoolingOffHelper.showDialog(new AnimatorSequence(this, loginId, verifyCode), new AppendFirstImportJob());
        }

        String tips = response.getInputErrorTips();
        if (!TextUtils.isEmpty(tips)) {
            ToastManager.getInstance().showToast(tips, 0);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(response);
        arrayList.add(AccountDefine.LoginChannel.OTHER_PHONE);
        NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
        SpmTracker.LoginTracker.reportLoginSuccess("other_phone", AccountManager.getStatusString(accountManager, response));
    }
}
