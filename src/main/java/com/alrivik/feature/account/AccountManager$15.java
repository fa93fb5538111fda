package com.alrivik.feature.account;

import android.text.TextUtils;

import com.uc.base.account.service.account.login.LoginCallback;
import com.uc.base.account.service.account.login.LoginResult;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;

import logging.Logger2;
import messaging.NotificationCenter;
import app.tracking2.SpmTracker;

import java.util.ArrayList;

/**
 * Login callback for a third-party sign-in. It keeps both tokens and the listener so the
 * cooling-off dialog can rebuild the same login.
 */
class AccountManager$15 implements LoginCallback {
    final LoginListener loginListener;

    final String secondaryToken;
    final ThirdParyBean thirdParty;
    final AccountManager accountManager;

    final String accessToken;

    AccountManager$15(AccountManager manager, ThirdParyBean thirdParyBean, LoginListener loginListener, String secondaryToken, String accessToken) {
        accountManager = manager;
        thirdParty = thirdParyBean;
        this.loginListener = loginListener;
        this.secondaryToken = secondaryToken;
        this.accessToken = accessToken;
    }

    @Override
    public void onLoginSucceeded(UCAccountResponse response, LoginResult result) {
        String jsonStr = response.jsonContent;
        response.getDebugInfo();
        String serviceTicket = this.accountManager.getServiceTicket();
        Logger2.record(serviceTicket);
        // An SDK success counts only if a service ticket is stored afterwards. An empty ticket is
        // broadcast as a login failure.
        if (!TextUtils.isEmpty(serviceTicket)) {
            // The success broadcast and listener call happen in AccountManager$15$1, once the user
            // info refresh finishes.
            this.accountManager.refreshUserInfo(new AccountManager$15$1(this, response), true);
            SpmTracker.LoginTracker.reportLoginFailure(thirdParty.getName());
        } else {
            // The failure payload is [response, third party], in that order.
            ArrayList<Object> arrayList = new ArrayList();
            arrayList.add(response);
            arrayList.add(thirdParty);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
            SpmTracker.LoginTracker.reportLoginSuccess(thirdParty.getName(), AccountManager.getStatusString(accountManager, response));
        }
    }

    @Override
    public void onLoginFailed(UCAccountResponse response) {
        String str48 = response.jsonContent;
        response.getDebugInfo();
        int status = response.getContentStatus();

        // The dialog does not stop this method, so the failure handling below still runs.
        if (coolingoff.CoolingOffHelper.isIntercepted(response)) {
            coolingoff.CoolingOffHelper.showDialog(new BubbleShowRunnable(AccountManager$15.this, thirdParty, secondaryToken, accessToken, loginListener), null);
        }
        ThirdParyBean thirdParty2 = thirdParty;
        AccountManager accountManager = this.accountManager;
        // Status 50022 prompts mobile binding instead of showing a toast and sending the failure
        // broadcast.
        if (status == 50022) {
            AccountManager.promptMobileBind(accountManager);
        } else {
            if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
            }
            ArrayList<Object> arrayList = new ArrayList();
            arrayList.add(response);
            arrayList.add(thirdParty2);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
        }
        // This runs on every failure branch, including 50022.
        SpmTracker.LoginTracker.reportLoginSuccess(thirdParty2.getName(), AccountManager.getStatusString(accountManager, response));
    }
}
