/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account;

import com.uc.base.account.service.account.login.AccountLoginService;

public class AccountServiceLocator {
    private static final AccountServiceLocator sInstance = new AccountServiceLocator();

    public static AccountServiceLocator getInstance() {
        return sInstance;
    }

    public AccountLoginService getLoginService() {
        return AccountSdk.getInstance().getLoginService();
    }
}
