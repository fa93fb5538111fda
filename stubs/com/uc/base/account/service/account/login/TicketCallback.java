/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.login;

import com.uc.base.account.service.account.net.UCAccountResponse;

public interface TicketCallback {
    void onTicketRefreshed(String serviceTicket);

    void onTicketInvalid();

    void onFailure(UCAccountResponse response);

    /** The ticket is still valid and no new one was issued. */
    void onSuccess();
}
