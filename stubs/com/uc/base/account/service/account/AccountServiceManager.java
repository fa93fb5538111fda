/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account;

public class AccountServiceManager {
    private static final AccountServiceManager sInstance = new AccountServiceManager();

    private volatile Object mAccountService;

    public static AccountServiceManager getInstance() {
        return sInstance;
    }

    /** The host's account API, as registered; null until then. */
    public Object getAccountService() {
        return mAccountService;
    }

    public void setAccountService(Object service) {
        mAccountService = service;
    }
}
