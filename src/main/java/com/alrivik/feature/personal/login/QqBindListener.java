/*
 * Receives the result of a QQ authorization made to bind a QQ account. Cancel and error each
 * report to the optional bind callback, record a failed-login stat and post a bind notification
 * tagged with the QQ account enum. Completion records success and sends the access token, the
 * callback and the confirm flag in a bind message, without calling the callback itself.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageBus;
import messaging.NotificationCenter;
import qqlogin.QqCallback;

/**
 * Listener for a QQ account-bind authorization. Every outcome calls the optional callback, reports
 * a stat and posts a bind notification.
 */
class QqBindListener implements QqCallback {

    final ILoginWays.LoginType loginType;
    final LoginListener bindCallback;
    /**
     * Passed through as the last element of the bind message.
     */
    final boolean confirmBind;

    QqBindListener(ILoginWays.LoginType loginType, LoginListener bindCallback, boolean confirmBind) {
        this.loginType = loginType;
        this.bindCallback = bindCallback;
        this.confirmBind = confirmBind;
    }

    @Override
    public void onCancel() {
        if (null != bindCallback) {
            // Cancel reports code 1 with a fixed text; an error reports code 0 with the login
            // type's name.
            bindCallback.onCancel(1, "binding QQ Cancel");
        }
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL, 0, 0, ThirdPartyAccountEnum.QQ);
    }

    @Override
    public void onError(String msg) {
        ULog.i("QQBind", "error: " + msg);
        if (null != bindCallback) {
            bindCallback.onFail(loginType.name(), 0, "binding by QQError");
        }
        // The QQ error text goes into the stat as its detail; cancel records none.
        LoginStatReporter.statLoginFail(loginType, "error_exception", msg);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL, 0, 0, ThirdPartyAccountEnum.QQ);
    }

    @Override
    public void onComplete(String openId, String accessToken, String nickname, String expiresIn) {
        LoginStatReporter.statLoginSuccess(loginType);
        // Same positional layout as the WeChat bind: account, app id, app secret, token, token
        // type, callback, confirm flag. QQ hands back an access token, not an auth code.
        List<Object> args = new ArrayList<>();
        args.add(ThirdPartyAccountEnum.QQ);
        // App id and secret come from the QQ platform entry, not from the authorization result.
        args.add(LoginPlatform.QQ.getAppId());
        args.add(LoginPlatform.QQ.getAppSecret());
        args.add(accessToken);
        args.add(TokenTypeEnum.ACCESS_TOKEN);
        // The callback may be null and is added as it is, so the list always keeps seven elements.
        args.add(bindCallback);
        args.add(confirmBind);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY, 0, 0, args);
    }
}
