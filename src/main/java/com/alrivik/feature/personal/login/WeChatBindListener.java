/*
 * Turns the WeChat SDK's response during account binding into app events. Only SendAuth responses
 * are handled, switched on the error code. Success records a stat and sends the bind message with
 * the WeChat account, the platform app id and secret, the returned code, the token type, the
 * caller listener and the confirm flag. Cancel, three general failures and the unsupported case
 * each report to the optional listener, record a failed stat and post the bind-auth cancel or fail
 * notification, with a toast only on dev releases. All other codes and response types are ignored.
 */
package com.alrivik.feature.personal.login;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;

import java.util.ArrayList;
import java.util.List;

import com.alrivik.feature.personal.login.LoginStatReporter;
import messaging.MessageBus;
import messaging.NotificationCenter;
import wechatlogin.WeChatCallback;

public final class WeChatBindListener implements WeChatCallback {
    public final ILoginWays.LoginType loginType;
    public final LoginListener bindCallback;
    public final boolean confirmBind;

    public WeChatBindListener(ILoginWays.LoginType loginType, LoginListener bindCallback, boolean confirmBind) {
        this.loginType = loginType;
        this.bindCallback = bindCallback;
        this.confirmBind = confirmBind;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other BaseResp subtype is dropped without a log, stat or callback.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            ULog.i("WeChatBind", "bind:" + baseResp.errCode);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    LoginStatReporter.statLoginSuccess(loginType);
                    // Seven positional entries; the app id and secret come from
                    // LoginPlatform.WEIXIN, not from the response, and only the code comes from
                    // the SDK.
                    List<Object> args = new ArrayList<>();
                    args.add(ThirdPartyAccountEnum.WECHAT);
                    //resp是用户同意授权网页应用获得权限后的回调消息
                    args.add(LoginPlatform.WEIXIN.getAppId());
                    args.add(LoginPlatform.WEIXIN.getAppSecret());
                    args.add(resp.code);
                    args.add(TokenTypeEnum.AUTH_CODE);
                    args.add(bindCallback);
                    args.add(confirmBind);
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY, 0, 0, args);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Toasts appear only on dev releases; the listener call, stat and notification
                    // run in every build.
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("\u5fae\u4fe1\u7ed1\u5b9a\u53d6\u6d88", Toast.LENGTH_SHORT);
                    }
                    if (null != bindCallback) {
                        // Cancel uses code 1 through onCancel, the same code the Taobao bind
                        // cancel uses.
                        bindCallback.onCancel(1, "binding bindWechat Cancel");
                    }
                    LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
                    NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL, 0, 0, ThirdPartyAccountEnum.WECHAT);
                    break;
                case BaseResp.ErrCode.ERR_COMM:  //一般错误
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("\u5fae\u4fe1\u7ed1\u5b9a\u5931\u8d25", Toast.LENGTH_SHORT);
                    }
                    if (null != bindCallback) {
                        // ERR_COMM, ERR_SENT_FAILED and ERR_AUTH_DENIED share failure code 0. The
                        // stat gets the numeric errCode as text, for example "-4" for
                        // ERR_AUTH_DENIED.
                        bindCallback.onFail(loginType.name(), 0, "binding by bindWechatError");
                    }
                    LoginStatReporter.statLoginFail(loginType, "error_exception", String.valueOf(baseResp.errCode));
                    NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL, 0, 0, ThirdPartyAccountEnum.WECHAT);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:  //不支持错误
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("\u5fae\u4fe1\u7ed1\u5b9a\u4e0d\u652f\u6301", Toast.LENGTH_SHORT);
                    }
                    if (null != bindCallback) {
                        // Code 1 separates the unsupported case from the other failures for the
                        // caller, though the message text is the same.
                        bindCallback.onFail(loginType.name(), 1, "binding by bindWechatError");
                    }
                    LoginStatReporter.statLoginFail(loginType, "error_exception", String.valueOf(baseResp.errCode));
                    NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL, 0, 0, ThirdPartyAccountEnum.WECHAT);
                    break;
                // Any other code produces no callback, stat or notification, so a waiting caller
                // is never told the outcome.
                default:
                    break;
            }
        }
    }
}
