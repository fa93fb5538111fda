/*
 * Turns the three outcomes of a Weibo login authorization into stats and login messages. Cancel
 * and error report a failure stat, the error with the SDK's message as detail, and post a login
 * cancel or login fail notification. Success reports a success stat and sends the open id, token
 * and nickname in a login message.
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
import weibologin.WeiboCallback;

/**
 * Weibo login listener. It reports stats and posts the login notifications, which use ThirdParyBean,
 * not the bind enum.
 */
class WeiboLoginListener implements WeiboCallback {

    /**
     * Tags every stat this listener reports.
     */
    final ILoginWays.LoginType loginType;

    WeiboLoginListener(ILoginWays.LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onCancel() {
        ULog.i("WeiboLogin", "login cancel");
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        // Cancel and error post different notifications, so listeners can tell a user's cancel
        // from a failure.
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.WEIBO);
    }

    @Override
    public void onError(String msg) {
        ULog.i("WeiboLogin", "error: " + msg);
        LoginStatReporter.statLoginFail(loginType, "error_exception", msg);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, 0, 0, ThirdParyBean.WEIBO);
    }

    @Override
    public void onComplete(String openId, String accessToken, String nickname) {
        // The success stat is reported before the login message is sent; it does not wait for the
        // account login result.
        LoginStatReporter.statLoginSuccess(loginType);
        // The login payload is positional: open id, access token, nickname.
        ArrayList<String> args = new ArrayList<>();
        args.add(openId);
        args.add(accessToken);
        args.add(nickname);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGIN_WITH_WEIBO, 0, 0, args);
    }
}
