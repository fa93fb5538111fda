package com.alrivik.feature.personal.login;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.ArrayList;

import messaging.MessageBus;
import messaging.NotificationCenter;
import wechatlogin.WeChatCallback;

/**
 * Listener for a WeChat login authorization. Only SendAuth responses are handled; any other
 * response type is ignored. The login notifications use ThirdParyBean, not the bind enum.
 */
class WeChatLoginListener implements WeChatCallback {

    final ILoginWays.LoginType loginType;

    WeChatLoginListener(ILoginWays.LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!(baseResp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        ULog.i("WeChatLogin", "login:" + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LoginStatReporter.statLoginSuccess(loginType);
                // The login payload is positional: open id, token, token. WeChat hands back an
                // auth code in place of a token, and the account login reads it from index 2.
                ArrayList<String> args = new ArrayList<>();
                args.add(resp.openId);
                args.add(resp.code);
                args.add(resp.code);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGIN_WITH_WECHAT, 0, 0, args);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
                NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL, 0, 0, ThirdParyBean.WECHAT);
                break;
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                LoginStatReporter.statLoginFail(loginType, "error_exception", String.valueOf(baseResp.errCode));
                NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, 0, 0, ThirdParyBean.WECHAT);
                break;
            default:
                break;
        }
    }
}
