/*
 * Adapts a login-result callback to a Boolean callback, passing true only for a non-null
 * successful result.
 */
package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;
import kotlin.Unit;
import login.LoginResult;

public final class LoginStateAdapter implements Callback2 {

    public final Callback2 callback;

    public LoginStateAdapter(Callback2 callback2) {
        this.callback = callback2;
    }

    @Override
    public final Object invoke(Object obj) {
        LoginResult result = (LoginResult) obj;
        // A null result is reported as false, not skipped.
        this.callback.invoke(Boolean.valueOf(result != null && result.isSuccess()));
        return Unit.INSTANCE;
    }
}
