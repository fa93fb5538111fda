package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messaging.MessageBus;
import messaging.NotificationCenter;
import taobaologin.TaobaoCallback;

/**
 * Taobao login listener. The bind callback is optional; on success it rides in the login message
 * so that the account login can report to it.
 */
class TaobaoLoginCallback implements TaobaoCallback {

    final ILoginWays.LoginType loginType;
    final LoginListener bindCallback;

    TaobaoLoginCallback(ILoginWays.LoginType loginType, LoginListener bindCallback) {
        this.loginType = loginType;
        this.bindCallback = bindCallback;
    }

    @Override
    public void onCancel() {
        if (null != bindCallback) {
            bindCallback.onCancel(1, "TaoBaoLoginCancel");
        }
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.TAOBAO);
    }

    @Override
    public void onError(String msg) {
        ULog.i("TaobaoLogin", "error: " + msg);
        if (null != bindCallback) {
            bindCallback.onFail(loginType.name(), 0, msg);
        }
        LoginStatReporter.statLoginFail(loginType, "error_other", msg);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, 0, 0, ThirdParyBean.TAOBAO);
    }

    /** The account fields are read from the info map; a missing key yields null in the list. */
    @Override
    public void onSuccess(String authCode, Map info) {
        LoginStatReporter.statLoginSuccess(loginType);
        // The login payload is positional: access token, nick name, open id, avatar url, callback.
        List<Object> args = new ArrayList<>();
        args.add(info == null ? null : info.get("accessToken"));
        args.add(info == null ? null : info.get("nickName"));
        args.add(info == null ? null : info.get("openId"));
        args.add(info == null ? null : info.get("avatarUrl"));
        args.add(bindCallback);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGIN_WITH_TAOBAO, 0, 0, args);
    }
}
