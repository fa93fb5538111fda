package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

/**
 * Runs after the user info refresh for an app-token login. 20000 marks the account as existing and
 * 20003 as newly registered. The toast and LOGIN_QUARK success broadcast follow for any status.
 */
class AccountManager$27$1 implements ValueCallback<String> {
    final AccountManager$27 outer;
    final UCAccountResponse response;

    AccountManager$27$1(AccountManager$27 outer, UCAccountResponse response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void onReceiveValue(String value) {
        UCAccountResponse ucAccountResponse = this.response;
        if (20000 == ucAccountResponse.getContentStatus()) {
            AccountManager.setNewRegister(this.outer.accountManager, false);
        } else if (20003 == ucAccountResponse.getContentStatus()) {
            AccountManager.setNewRegister(this.outer.accountManager, true);
        }

        ToastManager.getInstance().showToast(R.string.login_success, 0);
        NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, AccountDefine.LoginChannel.LOGIN_QUARK);
    }
}
