/*
 * Shows the personal login window configured with a cloud drive homepage source. Through a confirm
 * action, it re-routes the original deep link once the user confirms.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;

public final class LoginWindowRunnable implements Runnable {
    public LoginWindowRunnable(AdRequestParams request) {
        this.request = request;
    }

    @Override
    public final void run() {
        AccountPageConfig accountPageConfig = new AccountPageConfig();
        accountPageConfig.setReserved(false);
        accountPageConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
            AccountDefine.CallMethod.MSG,
            AccountDefine.LoginSource.CLOUDDRIVE_HOMEPAGE,
            AccountDefine.BindSource.CLOUDDRIVE_HOMEPAGE));
        // Subtitle "2" is passed as is; the login window decides what it shows.
        accountPageConfig.setSubTitle("2");
        // Confirming runs DeeplinkTaskRunnable, which hands the same request back to the router.
        accountPageConfig.setOnConfirm(new DeeplinkTaskRunnable(request));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, accountPageConfig);
    }

    public final AdRequestParams request;
}
