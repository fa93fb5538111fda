/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.login;

import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.net.UCAccountResponse;

import java.lang.reflect.Method;

public class AccountLoginService {
    private static final String UNAVAILABLE = "account service unavailable";

    private static UCAccountResponse unavailable() {
        return UCAccountResponse.unavailable(UNAVAILABLE);
    }

    /**
     * Tells a host callback of the failure: through its onFailure, onLoginFailed or onFail
     * method that takes the response alone.
     */
    private static void fail(Object callback) {
        if (callback == null) {
            return;
        }
        if (callback instanceof LoginCallback) {
            ((LoginCallback) callback).onLoginFailed(unavailable());
            ((LoginCallback) callback).onFailure(unavailable());
            return;
        }
        if (callback instanceof LoginResultCallback) {
            ((LoginResultCallback) callback).onFailure(unavailable());
            return;
        }
        for (String name : new String[]{"onFailure", "onLoginFailed", "onFail"}) {
            try {
                Method m = callback.getClass().getMethod(name, UCAccountResponse.class);
                m.invoke(callback, unavailable());
                return;
            } catch (ReflectiveOperationException ignored) {
                // try the next name
            }
        }
    }

    public void loginWithPassword(String loginName, String password, Object extra, LoginResultCallback callback) {
        fail(callback);
    }

    public void loginWithCaptcha(String loginName, String captchaId, String captchaCode, Object callback) {
        fail(callback);
    }

    public void loginWithSmsCode(String mobile, String smsCode, Boolean coolingOff, Object callback) {
        fail(callback);
    }

    public void loginWithThirdParty(ThirdParyBean type, String token, String openId, Boolean coolingOff, Object callback) {
        fail(callback);
    }

    public void loginWithThirdPartyBinding(ThirdParyBean type, String token, String openId, Boolean coolingOff, Object callback) {
        fail(callback);
    }

    public void fetchThirdPartyToken(ThirdParyBean type, LoginCallback callback) {
        fail(callback);
    }

    public void refreshCaptcha(Object callback) {
        fail(callback);
    }

    /** Ends the session here; the server is not told, so the callback hears a failure. */
    public void logout(String serviceTicket, LoginResultCallback callback) {
        AccountSdk.getInstance().saveSession(null, null);
        fail(callback);
    }

    public void refreshServiceTicket(TicketCallback callback) {
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }
}
