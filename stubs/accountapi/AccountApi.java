/*
 * Stand-in for the account SDK's account API (the service that AccountServiceManager hands out),
 * part of a sign-in service that no public registry serves. Only the members this tree calls.
 */
package accountapi;

import com.uc.base.account.service.account.login.RequestCallback;

public interface AccountApi {
    /** Asks the server to send a login SMS code to the mobile; the result reaches the callback. */
    void requestSmsCode(String mobile, RequestCallback callback);
}
