/*
 * TrustLoginConfig for the TAOBAO platform that takes its UI flag from CMS config and runs token
 * fetching and login and bind checks through AccountManager.
 */
package com.alrivik.feature.account;

import androidx.annotation.NonNull;

import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.TrustLoginConfig;
import cms.CmsConfig;

public class TaobaoLoginPlatformCms implements TrustLoginConfig {
    @Override
    @NonNull
    public UccDataProvider createDataProvider(LoginListener loginListener) {
        return new LoginDataProvider(ThirdParyBean.TAOBAO, loginListener);
    }

    @Override
    public String getNeedUiParam() {
        // Falls back to "1" when the key is unset, unlike the default config, which always answers
        // "0".
        return CmsConfig.getConfig("cms_taobao_trust_login_need_ui_param_config", "1");
    }

    @Override
    public boolean isBound(LoginPlatform loginPlatform) {
        // The platform argument is ignored; the bound flag is read from the current account info.
        return AccountManager.getInstance().getAccountInfo().isTaobaoBound();
    }

    @Override
    public boolean isLoggedIn(LoginPlatform platform) {
        return AccountManager.getInstance().isLogin();
    }
}
