/*
 * Turns DingTalk login callbacks into app events. Cancel and error each log, record a failed-login
 * stat with reason error_cancel or error_exception, and post the matching cancel or fail
 * notification tagged with the DingTalk bean. Success records a stat and forwards only the ticket
 * to the DingTalk login message; the auth code and open id it receives are not sent.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import dingtalklogin.DingTalkCallback;
import com.alrivik.feature.personal.login.LoginStatReporter;
import messaging.MessageBus;
import messaging.NotificationCenter;

class DingTalkLoginListener implements DingTalkCallback {

    /**
     * No caller listener is held, so results leave this class only through the notifications and
     * the message bus.
     */
    final ILoginWays.LoginType loginType;

    DingTalkLoginListener(ILoginWays.LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onCancel() {
        ULog.i("DingTalkLogin", "login cancel");
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.DINGTALK);
    }

    @Override
    public void onError(String error) {
        ULog.i("DingTalkLogin", "error: " + error);
        LoginStatReporter.statLoginFail(loginType, "error_exception", error);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, 0, 0, ThirdParyBean.DINGTALK);
    }

    @Override
    public void onAuthSuccess(String authCode, String requestOpenId, String ticket) {
        LoginStatReporter.statLoginSuccess(loginType);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGIN_WITH_DINGTALK, 0, 0, ticket);
    }
}
