/*
 * Stand-in for the account SDK's profile service (profile, third-party bind/unbind), part of a
 * sign-in service that no public registry serves. This build has no account server: every request
 * ends in a failure callback with status -1 (UCAccountResponse.unavailable).
 */
package accountprofile;

import com.uc.base.account.service.account.net.UCAccountResponse;

import accountevent.AccountStateEvent;

public interface UnbindCallback {
    void onUnbindSuccess(AccountStateEvent event);

    void onFailure(UCAccountResponse response);
}
