/*
 * A value callback that ignores the value it receives and acts only on the account response
 * captured at construction. Statuses 20000 and 20003 stop at the throw statements, and any other
 * status broadcasts ACCOUNT_LOGIN_SUCCESS with WECHAT as its argument.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

class AccountManager$14$1 implements ValueCallback<String> {
    EmptyAccountLoginListener listener;

    /**
     * The response whose status alone decides which branch runs when the callback fires.
     */
    final UCAccountResponse ucAccountResponse;

    AccountManager$14$1(EmptyAccountLoginListener listener, UCAccountResponse response) {
        super();
        this.ucAccountResponse = response;
    }

    @Override
    public void onReceiveValue(String value) {
        // The listener is never assigned, so these statuses end in a NullPointerException.
        if (20000 == ucAccountResponse.getContentStatus()) {
            throw null;
        } else if (20003 == ucAccountResponse.getContentStatus()) {
            throw null;
        }

        NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, ThirdParyBean.WECHAT);
    }
}
