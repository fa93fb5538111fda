/*
 * Performs a deferred login by calling loginInternal on the manager that encloses the
 * AccountManager$23. It passes the stored account and password, Boolean.FALSE, Boolean.TRUE and
 * the captured flag as the last argument.
 */
package com.alrivik.feature.account;

public final class DeferredLoginTask implements Runnable {
    public final AccountManager$23 owner;
    public final String account;
    public final String password;
    public final boolean flag;

    public DeferredLoginTask(AccountManager$23 owner, String account, String password, boolean flag) {
        this.owner = owner;
        this.account = account;
        this.password = password;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.owner.this$0.loginInternal(this.account, this.password, Boolean.FALSE, Boolean.TRUE, this.flag);
    }
}
