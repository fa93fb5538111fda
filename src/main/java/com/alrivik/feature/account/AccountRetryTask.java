/*
 * Repeats a login when run: it builds a fresh AccountManager$6 callback from the same manager and
 * credentials, then calls the manager's login handler with the account, the password,
 * Boolean.FALSE and that callback.
 */
package com.alrivik.feature.account;

public final class AccountRetryTask implements Runnable {
    public final AccountManager$6 owner;
    public final String account;
    public final String password;

    public AccountRetryTask(AccountManager$6 owner, String account, String password) {
        this.owner = owner;
        this.account = account;
        this.password = password;
    }

    @Override
    public final void run() {
        AccountManager accountManager = this.owner.manager;
        String account = this.account;
        String password = this.password;
        AccountManager$6 retryCallback = new AccountManager$6(accountManager, account, password);
        AccountManager.getLoginHandler(accountManager).login(account, password, Boolean.FALSE, retryCallback);
    }
}
