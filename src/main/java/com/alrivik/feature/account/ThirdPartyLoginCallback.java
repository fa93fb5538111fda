/*
 * Receives the result of a third-party login for one provider. A success with a non-empty service
 * ticket starts a ticket refresh; only when it reports back does TicketRefreshedCallback set the
 * new-register flag, broadcast ACCOUNT_LOGIN_SUCCESS and notify the optional LoginListener. A
 * success without a ticket, or a failure other than status 50022, broadcasts ACCOUNT_LOGIN_FAIL,
 * while 50022 opens the mobile bind window. A cooling-off hit shows a dialog whose continue
 * action, BubbleShowRunnable, retries with the same provider and tokens.
 */
package com.alrivik.feature.account;

import app.cooling.CoolingDialogHelper;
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
import android.webkit.ValueCallback;

class ThirdPartyLoginCallback implements LoginCallback {
    /**
     * May be null; it is told only of success, and no failure path here calls it.
     */
    final LoginListener loginListener;

    /**
     * Both tokens are held so that a cooling-off retry can resend them unchanged.
     */
    final String secondaryToken;
    final ThirdParyBean thirdParty;
    final AccountManager accountManager;

    final String accessToken;

    ThirdPartyLoginCallback(AccountManager manager, ThirdParyBean thirdParyBean, LoginListener loginListener, String secondaryToken, String accessToken) {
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
        Logger2.recordServiceTicket(serviceTicket);
        if (!TextUtils.isEmpty(serviceTicket)) {
            // The success broadcast and listener call happen in TicketRefreshedCallback, once the user
            // info refresh finishes.
            this.accountManager.refreshServiceTicket(new TicketRefreshedCallback(this, response), true);
            SpmTracker.LoginTracker.reportLoginFailure(thirdParty.getName());
        } else {
            ArrayList<Object> arrayList = new ArrayList();
            arrayList.add(response);
            arrayList.add(thirdParty);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
            SpmTracker.LoginTracker.reportLoginSuccess(thirdParty.getName(), AccountManager.getStatusString(accountManager, response));
        }
    }

    @Override
    public void onLoginFailed(UCAccountResponse response) {
        response.getDebugInfo();
        int status = response.getContentStatus();

        // The dialog is shown alongside, not instead of, the handling below. A cooling-off hit
        // therefore still gets its toast or bind window, failure broadcast and tracker call.
        if (CoolingDialogHelper.isCoolingFilterHit(response)) {
            CoolingDialogHelper.showCoolingDialog(new BubbleShowRunnable(ThirdPartyLoginCallback.this, thirdParty, secondaryToken, accessToken, loginListener), null);
        }
        ThirdParyBean thirdParty2 = thirdParty;
        AccountManager accountManager = this.accountManager;
        // Status 50022 opens the mobile bind window with no toast and no failure broadcast.
        if (status == 50022) {
            AccountManager.openMobileBindWindow(accountManager);
        } else {
            if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
            }
            // Failure payload: the response first, then the provider.
            ArrayList<Object> arrayList = new ArrayList();
            arrayList.add(response);
            arrayList.add(thirdParty2);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
        }
        // Runs on every failure path, the bind-window one included.
        SpmTracker.LoginTracker.reportLoginSuccess(thirdParty2.getName(), AccountManager.getStatusString(accountManager, response));
    }

    static final class TicketRefreshedCallback implements ValueCallback<String> {
        final UCAccountResponse ucAccountResponse;
        final ThirdPartyLoginCallback outer;

        TicketRefreshedCallback(ThirdPartyLoginCallback outer, UCAccountResponse response) {
            this.outer = outer;
            ucAccountResponse = response;
        }

        @Override
        public void onReceiveValue(String t) {
            // As in the other login callbacks, 20000 sets the new-register flag to false and 20003
            // sets it to true; other statuses leave it unchanged.
            if (20000 == this.ucAccountResponse.getContentStatus()) {
                AccountManager.setNewRegister(this.outer.accountManager, false);
            } else if (20003 == this.ucAccountResponse.getContentStatus()) {
                AccountManager.setNewRegister(this.outer.accountManager, true);
            }

            // The success broadcast carries the provider and goes out before the listener is told.
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, outer.thirdParty);
            if (outer.loginListener != null) {
                outer.loginListener.onLoginSuccess();
            }

        }
    }

    /**
     * The "go on" action of the cooling-off dialog: the third-party login is sent again without
     * the cooling-off filter.
     */
    static final class BubbleShowRunnable implements Runnable {
        private final ThirdPartyLoginCallback outer;
        private final ThirdParyBean thirdParty;
        private final String secondaryToken;
        private final String accessToken;
        private final LoginListener loginListener;

        BubbleShowRunnable(ThirdPartyLoginCallback outer, ThirdParyBean thirdParty, String secondaryToken, String accessToken, LoginListener loginListener) {
            this.outer = outer;
            this.thirdParty = thirdParty;
            this.secondaryToken = secondaryToken;
            this.accessToken = accessToken;
            this.loginListener = loginListener;
        }

        @Override
        public void run() {
            // The retry builds a new ThirdPartyLoginCallback with the same provider, tokens and
            // listener, so a second cooling-off hit can show the dialog again.
            AccountManager manager = outer.accountManager;
            AccountManager.loginServiceOf(manager).loginWithThirdParty(thirdParty, secondaryToken, accessToken, Boolean.FALSE,
                    new ThirdPartyLoginCallback(manager, thirdParty, loginListener, secondaryToken, accessToken));
        }
    }
}
