/*
 * Runs a third-party login with a fresh AccountManager$15 callback built from the captured bean,
 * account, password and login callback. When the manager's third-party helper exists and is
 * available, the login parameters are first saved to it and the login handler binds the
 * third-party account. Otherwise the handler logs in by third party. Both calls pass
 * Boolean.FALSE.
 */
package com.alrivik.feature.account;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginCallback;

public final class ThirdPartyLoginTask implements Runnable {
    public final AccountManager$15 owner;
    public final ThirdParyBean bean;
    public final String account;
    public final String password;
    public final LoginCallback callback;

    public ThirdPartyLoginTask(AccountManager$15 owner, ThirdParyBean thirdPartBeanLogin, String username, String password, LoginCallback loginCallback) {
        this.owner = owner;
        this.bean = thirdPartBeanLogin;
        this.account = username;
        this.password = password;
        this.callback = loginCallback;
    }

    @Override
    public final void run() {
        AccountManager accountManager = this.owner.manager;
        ThirdParyBean thirdParyBean = this.bean;
        LoginCallback loginCallback = this.callback;
        String account = this.account;
        String password = this.password;
        AccountManager$15 thirdPartyLoginCallback = new AccountManager$15(accountManager, thirdParyBean, loginCallback, account, password);
        if (AccountManager.getThirdPartyHelper(accountManager) != null && AccountManager.getThirdPartyHelper(accountManager).isAvailable()) {
            AccountManager.getThirdPartyHelper(accountManager).saveLoginParams(thirdParyBean, account, password);
            AccountManager.getLoginHandler(accountManager).bindThirdParty(thirdParyBean, account, password, Boolean.FALSE, thirdPartyLoginCallback);
            // Returning here keeps the plain third-party login from also running once binding has
            // started.
            return;
        }
        AccountManager.getLoginHandler(accountManager).loginByThirdParty(thirdParyBean, account, password, Boolean.FALSE, thirdPartyLoginCallback);
    }
}
