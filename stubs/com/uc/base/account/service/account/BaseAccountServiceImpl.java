/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account;

/** Reads the login state from {@link AccountSdk}. */
public class BaseAccountServiceImpl implements BaseAccountService {
    @Override
    public boolean isLogin() {
        return AccountSdk.getInstance().isLogin();
    }

    @Override
    public String getServiceTicket() {
        return AccountSdk.getInstance().getServiceTicket();
    }
}
