/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.login;

import com.uc.base.account.service.account.AccountSdk;

import org.json.JSONObject;

/**
 * The session a login response carries: data.uid and data.service_ticket of the response body.
 * save() makes it the SDK's session.
 */
public class LoginSession {
    public final String uid;
    public final String serviceTicket;

    LoginSession(String uid, String serviceTicket) {
        this.uid = uid;
        this.serviceTicket = serviceTicket;
    }

    /** The session in a response body; empty when the body holds none. */
    public static LoginSession parse(String json) {
        String uid = null;
        String ticket = null;
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject data = new JSONObject(json).optJSONObject("data");
                if (data != null) {
                    uid = data.optString("uid", null);
                    ticket = data.optString("service_ticket", null);
                }
            } catch (Exception ignored) {
                // not a response body: no session
            }
        }
        return new LoginSession(uid, ticket);
    }

    /** Makes this the SDK's session when it has a ticket. */
    public void save() {
        if (serviceTicket != null && !serviceTicket.isEmpty()) {
            AccountSdk.getInstance().saveSession(uid, serviceTicket);
        }
    }
}
