package accountnet;

import java.util.Map;

import com.uc.base.account.service.account.net.UCAccountResponse;

/**
 * Sends the account calls (login info, SMS code and login, nickname, logout ...) to the account
 * service: params hold the method ("method"), its version ("v") and its arguments. The account
 * service is a sign-in service this build has no connection to (the app makes no network calls
 * of its own here), so every call is answered as unanswered by the service
 * ({@link UCAccountResponse#unavailable}): callers take their not-logged-in / failure path.
 */
public final class AccountRequestClient {

    private AccountRequestClient() {
    }

    /** Sends the call and waits for the service's answer. */
    public static UCAccountResponse request(Map<String, String> params) {
        String method = params != null ? params.get("method") : null;
        return UCAccountResponse.unavailable("account service not reachable" + (method != null ? ": " + method : ""));
    }

    /** Same as {@link #request}, for the callers that only send. */
    public static UCAccountResponse send(Map<String, String> params) {
        return request(params);
    }
}
