/*
 * Handles the Taobao SDK result while a Taobao account is being bound. Cancel and error report to
 * the optional listener, record a failed stat and post the bind-auth cancel or fail notification.
 * On success it fills the list it was given with the account data. It then wraps that list, with
 * the bind message id and the two apps to show, in a BindConfirmInfo and sends it to the confirm
 * window instead of binding directly.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.bind.BindConfirmInfo;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;

import java.util.List;
import java.util.Map;

import com.alrivik.feature.personal.login.LoginStatReporter;
import messaging.MessageBus;
import messaging.NotificationCenter;
import taobaologin.TaobaoCallback;

class TaobaoBindListener implements TaobaoCallback {

    final ILoginWays.LoginType loginType;
    /**
     * Owned by the caller: loginOrBind passes a fresh empty list and onSuccess appends to it, so a
     * second success on the same listener would append a second set of entries.
     */
    final List accountInfo;
    final LoginListener bindCallback;
    final boolean confirmBind;

    TaobaoBindListener(ILoginWays.LoginType loginType, List accountInfo, LoginListener bindCallback, boolean confirmBind) {
        this.loginType = loginType;
        this.accountInfo = accountInfo;
        this.bindCallback = bindCallback;
        this.confirmBind = confirmBind;
    }

    @Override
    public void onCancel() {
        if (null != bindCallback) {
            bindCallback.onCancel(1, "binding TaoBaoLoginCancel");
        }
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL, 0, 0, ThirdPartyAccountEnum.TAOBAO);
    }

    @Override
    public void onError(String msg) {
        if (null != bindCallback) {
            // Cancel reports code 1 through onCancel, while an error reports code 0 through onFail
            // with a fixed message. The SDK's own error text reaches only the stat.
            bindCallback.onFail(loginType.name(), 0, "binding by TaoBaoLoginError");
        }
        LoginStatReporter.statLoginFail(loginType, "error_other", msg);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL, 0, 0, ThirdPartyAccountEnum.TAOBAO);
    }

    @Override
    public void onSuccess(String authCode, Map info) {
        // All values come from the map, and the authCode argument is overwritten by the map's
        // authCode entry, so a missing entry leaves it null.
        String openId = (String) info.get("openId");
        authCode = (String) info.get("authCode");
        String accessToken = (String) info.get("accessToken");
        String openSid = (String) info.get("openSid");

        LoginStatReporter.statLoginSuccess(loginType);
        // Eight positional entries: account, access token, open id, token type, auth code, open
        // sid, listener, confirm flag. The leading account enum is what separates this layout from
        // the Alipay and WeChat bind lists.
        accountInfo.add(ThirdPartyAccountEnum.TAOBAO);
        accountInfo.add(accessToken);
        accountInfo.add(openId);
        accountInfo.add(TokenTypeEnum.AUTH_CODE);
        accountInfo.add(authCode);
        accountInfo.add(openSid);
        accountInfo.add(bindCallback);
        accountInfo.add(confirmBind);
        BindConfirmInfo.Builder builder = new BindConfirmInfo.Builder(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY, accountInfo);
        builder.withFirstApp(BindConfirmInfo.BindApp.TAOBAO);
        builder.withSecondApp(BindConfirmInfo.BindApp.QUARK);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_BIND_CONFIRM_WINDOW, 0, 0, builder.build());
    }
}
