/*
 * Wraps an AccountManager so callers can reach its SDK Handler, which getHandler fetches through
 * AccountManager.getSdkHandler on every call.
 */
package com.alrivik.feature.account;

import android.os.Handler;

public final class AccountHandlerHolder {
    public final AccountManager accountManager;

    public AccountHandlerHolder(AccountManager manager) {
        this.accountManager = manager;
    }

    public final Handler getHandler() {
        return AccountManager.getSdkHandler(this.accountManager);
    }
}
