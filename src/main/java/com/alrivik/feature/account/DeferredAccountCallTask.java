/*
 * Runs AccountManager.requestWithCode later, on the manager that encloses the AccountManager$20.
 * It passes the stored account, Boolean.FALSE and the callback, all captured when the task was
 * created.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

public final class DeferredAccountCallTask implements Runnable {
    public final AccountManager$20 owner;
    public final String account;
    public final ValueCallback callback;

    public DeferredAccountCallTask(AccountManager$20 owner, String account, ValueCallback valueCallback) {
        this.owner = owner;
        this.account = account;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        AccountManager.requestWithCode(this.owner.this$0, this.account, Boolean.FALSE, this.callback);
    }
}
