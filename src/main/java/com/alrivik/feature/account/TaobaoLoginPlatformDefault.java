/*
 * TrustLoginConfig for the TAOBAO platform with a fixed UI flag of "0"; TrustLoginCallback uses it
 * each time it restarts trust login.
 */
package com.alrivik.feature.account;

import androidx.annotation.NonNull;

import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.TrustLoginConfig;

public class TaobaoLoginPlatformDefault implements TrustLoginConfig {
    @Override
    @NonNull
    public UccDataProvider createDataProvider(LoginListener loginListener) {
        // Token requests are served by a LoginDataProvider bound to ThirdParyBean.TAOBAO, which
        // reports to the given listener.
        return new LoginDataProvider(ThirdParyBean.TAOBAO, loginListener);
    }

    @Override
    public String getNeedUiParam() {
        return "0";
    }

    @Override
    public boolean isBound(LoginPlatform loginPlatform) {
        return AccountManager.getInstance().getAccountInfo().isTaobaoBound();
    }

    @Override
    public boolean isLoggedIn(LoginPlatform platform) {
        // Login state comes from AccountManager whatever platform is passed in.
        return AccountManager.getInstance().isLogin();
    }
}
