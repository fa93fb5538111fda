/*
 * Stand-in for the account SDK's server response (com.uc.base.account.service.account), a
 * sign-in service that no public registry serves. jsonContent is the response body,
 * {"status": code, "message": text, "data": {...}}; 20000 is success.
 */
package com.uc.base.account.service.account.net;

import org.json.JSONObject;

public class UCAccountResponse {
    public static final int STATUS_SUCCESS = 20000;
    /** The status of a request that got no answer from the service. */
    public static final int STATUS_NO_RESPONSE = -1;

    public String jsonContent;

    public UCAccountResponse() {
    }

    public UCAccountResponse(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    /** A response for a request that the service did not answer. */
    public static UCAccountResponse unavailable(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", STATUS_NO_RESPONSE);
            json.put("message", message);
        } catch (Exception ignored) {
        }
        return new UCAccountResponse(json.toString());
    }

    private JSONObject json() {
        if (jsonContent == null || jsonContent.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(jsonContent);
        } catch (Exception e) {
            return null;
        }
    }

    public int getContentStatus() {
        JSONObject json = json();
        return json != null ? json.optInt("status", STATUS_NO_RESPONSE) : STATUS_NO_RESPONSE;
    }

    public String getContentMessage() {
        JSONObject json = json();
        return json != null ? json.optString("message", "") : "";
    }

    /** The message to show the user for a failed request; empty on success. */
    public String getInputErrorTips() {
        return getContentStatus() == STATUS_SUCCESS ? "" : getContentMessage();
    }

    /** Whether the server asks for an extra verification step (data.need_verify). */
    public boolean shouldVerify() {
        JSONObject json = json();
        JSONObject data = json != null ? json.optJSONObject("data") : null;
        return data != null && (data.optBoolean("need_verify", false) || data.optInt("need_verify", 0) == 1);
    }

    public String getDebugInfo() {
        return "status=" + getContentStatus() + ", message=" + getContentMessage();
    }

    @Override
    public String toString() {
        return getDebugInfo();
    }
}
