package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

/**
 * Runs when the user info refresh for a third-party login finishes. Status 20000 marks the account
 * as existing and 20003 as newly registered. Any other status leaves that flag as it is.
 */
class AccountManager$15$1 implements ValueCallback<String> {
    final UCAccountResponse ucAccountResponse;
    final AccountManager$15 outer;

    AccountManager$15$1(AccountManager$15 outer, UCAccountResponse response) {
        this.outer = outer;
        ucAccountResponse = response;
    }

    @Override
    public void onReceiveValue(String t) {
        if (20000 == this.ucAccountResponse.getContentStatus()) {
            AccountManager.setNewRegister(this.outer.accountManager, false);
        } else if (20003 == this.ucAccountResponse.getContentStatus()) {
            AccountManager.setNewRegister(this.outer.accountManager, true);
        }

        NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, outer.thirdParty);
        // The listener is told only after the success broadcast, and only when one was given.
        if (outer.loginListener != null) {
            outer.loginListener.onLoginSuccess();
        }

    }
}
