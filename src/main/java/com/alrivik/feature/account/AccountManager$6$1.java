package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.business.stat.ut.AccountDefine;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

import java.util.HashMap;

/**
 * Runs after the user info refresh for an SMS-code login. 20000 marks the account as existing and
 * 20003 as newly registered. The stat event is tracked before the OTHER_PHONE success broadcast.
 */
class AccountManager$6$1 implements ValueCallback<String> {
    final UCAccountResponse response;
    final AccountManager$6 outer;

    AccountManager$6$1(AccountManager$6 outer, UCAccountResponse response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void onReceiveValue(String result) {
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
