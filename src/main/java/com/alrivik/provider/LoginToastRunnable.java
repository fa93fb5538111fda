/*
 * Shows a clickable toast once login completes, reporting its exposure first. The phone-bound flag
 * is true only when the account manager reports a login and its account info says the phone is
 * bound; the flag and this runnable go to OpenSchemaClickListener, which reads the back name and
 * schema through outer.
 */
package com.alrivik.provider;

import android.widget.Toast;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;

import account.AccountInfo;

class LoginToastRunnable implements Runnable {
    final AppDataShareHelper.LoginWaitCallback outer;

    LoginToastRunnable(AppDataShareHelper.LoginWaitCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        AccountManager accountManager = AccountManager.getInstance();
        boolean hasBind = false;
        if (accountManager.isLoggedIn()) {
            AccountInfo accountInfo = accountManager.getAccountInfo();
            if (accountInfo != null && accountInfo.isPhoneBound()) {
                hasBind = true;
            }
        }
        AppDataShareHelper.LoginWaitCallback wispcallback = outer;
        LoginStatistics.reportToastShow(wispcallback.backName, hasBind);

        // The tap handler receives hasBind so its stats carry the same bound flag as the exposure
        // just reported.
        ToastManager.getInstance().showClickableToast( " " + wispcallback.backName + " APP完成登录", "打开", Toast.LENGTH_LONG, new OpenSchemaClickListener(this, hasBind));
    }
}
