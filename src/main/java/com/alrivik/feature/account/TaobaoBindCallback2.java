/*
 * Receives the account profile fetched by TrustLoginCallback.noBind and picks the next bind step
 * for the platform captured at construction. For TAOBAO, an already bound account goes straight to
 * onBindSuccess on the owning callback, which starts trust login again. An unbound account starts
 * loginOrBind with that same callback as listener and records the bind start. Any other platform
 * does nothing.
 */
package com.alrivik.feature.account;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.ucweb.login.LoginPlatform;
import account.AccountInfo;

public final class TaobaoBindCallback2 implements ValueCallback {
    public final TrustLoginCallback trustLoginCallback;
    public final LoginPlatform loginPlatform;
    /**
     * This is a strong reference taken from TrustLoginCallback's weak one, so the Activity stays
     * reachable until this callback is released.
     */
    public final Activity activity;

    public TaobaoBindCallback2(TrustLoginCallback trustLoginCallback, LoginPlatform loginPlatform, Activity activity) {
        this.trustLoginCallback = trustLoginCallback;
        this.loginPlatform = loginPlatform;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be an AccountInfo; the cast is unchecked because the raw ValueCallback
        // type is used.
        AccountInfo accountInfo = (AccountInfo) obj;
        TrustLoginCallback trustLoginCallback = this.trustLoginCallback;
        LoginPlatform loginPlatform = this.loginPlatform;
        Activity activity = this.activity;
        switch (loginPlatform) {
            case TAOBAO:
                if (accountInfo.isTaobaoBound()) {
                    ULog.i("TrustLoginCallback", "noBind getAccountProfileAsync taobao is bind");
                    trustLoginCallback.onBindSuccess();
                    break;
                }
                ULog.i("TrustLoginCallback", "noBind getAccountProfileAsync taobao is no bind start bind");
                ThirdPartyAccountEnum thirdPartyAccountEnum = ThirdPartyAccountEnum.TAOBAO;
                ThirdPartyLoginHelper.loginOrBind(activity, thirdPartyAccountEnum, trustLoginCallback, false);
                LoginStatReporter.recordBindStart(thirdPartyAccountEnum, null);
                break;
            default:
                break;
        }
    }
}
