/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.login;

/** Marks the host's listener of login state; the SDK sends it nothing of its own. */
public interface AccountLoginListener {
}
