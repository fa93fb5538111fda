/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account;

/** Keeps the host's stat callback given at init. */
public final class AccountStatProvider {
    private static volatile Object sStatCallback;

    private AccountStatProvider() {
    }

    static void setStatCallback(Object callback) {
        sStatCallback = callback;
    }

    /** The host's stat callback, as the type the host gave it; null when none was given. */
    @SuppressWarnings("unchecked")
    public static <T> T getStatCallback() {
        return (T) sStatCallback;
    }
}
