/*
 * Handles the result of a QQ login authorization. Cancel and error record a failed-login stat,
 * error_cancel or error_exception, and post the matching login notification. Completion records
 * success and sends the four returned strings in a login message. No caller callback is held, so
 * results reach others only through these notifications and that message.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.ArrayList;

import messaging.MessageBus;
import messaging.NotificationCenter;
import qqlogin.QqCallback;

/**
 * QQ login listener. It reports stats and posts the login notifications, which use ThirdParyBean,
 * not the bind enum.
 */
class QqLoginListener implements QqCallback {

    final ILoginWays.LoginType loginType;

    QqLoginListener(ILoginWays.LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onCancel() {
        ULog.i("QQLogin", "login cancel");
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.QQ);
    }

    @Override
    public void onError(String msg) {
        ULog.i("QQLogin", "error: " + msg);
        LoginStatReporter.statLoginFail(loginType, "error_exception", msg);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, 0, 0, ThirdParyBean.QQ);
    }

    @Override
    public void onComplete(String openId, String accessToken, String nickname, String expiresIn) {
        LoginStatReporter.statLoginSuccess(loginType);
        // The login payload is positional: open id, access token, nickname, expires in.
        ArrayList<String> args = new ArrayList<>();
        args.add(openId);
        args.add(accessToken);
        args.add(nickname);
        args.add(expiresIn);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGIN_WITH_QQ, 0, 0, args);
    }
}
