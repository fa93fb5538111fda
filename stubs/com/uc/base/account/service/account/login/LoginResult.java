/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.login;

/** The result of a completed login: its session, kept by commit(). */
public class LoginResult {
    private final LoginSession mSession;

    private LoginResult(LoginSession session) {
        mSession = session;
    }

    public static LoginResult parse(String json) {
        return new LoginResult(LoginSession.parse(json));
    }

    public LoginSession getSession() {
        return mSession;
    }

    public void commit() {
        mSession.save();
    }
}
