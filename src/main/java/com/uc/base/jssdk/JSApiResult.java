package com.uc.base.jssdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer of a JS API call: a status and a result text (a JSON object or array is kept as its
 * text). A result that answers a call made through a page also carries the call's params, action
 * and callback id so the bridge can route it back.
 */
public class JSApiResult {
    public enum JsResultStatus {
        OK,
        UNKNOWN_ERROR,
        INVALID_PARAM,
        INVALID_METHOD,
        ACCESS_DENY
    }

    private final JsResultStatus mStatus;
    private final String mResult;
    private final String mParams;
    private final String mAction;
    private final int mCallbackId;

    public JSApiResult(JsResultStatus status, String result) {
        this(status, result, null, null, 0);
    }

    public JSApiResult(JsResultStatus status, JSONObject result) {
        this(status, result != null ? result.toString() : null);
    }

    public JSApiResult(JsResultStatus status, JSONArray result) {
        this(status, result != null ? result.toString() : null);
    }

    public JSApiResult(JsResultStatus status, String result, String params, String action, int callbackId) {
        mStatus = status != null ? status : JsResultStatus.UNKNOWN_ERROR;
        mResult = result;
        mParams = params;
        mAction = action;
        mCallbackId = callbackId;
    }

    public JsResultStatus getStatus() {
        return mStatus;
    }

    public boolean isSuccess() {
        return mStatus == JsResultStatus.OK;
    }

    public String getResult() {
        return mResult;
    }

    /** The result text; the same as getResult(). */
    public String getData() {
        return mResult;
    }

    /** Short form of getResult() that some callers use. */
    public String e() {
        return mResult;
    }

    /** Short form of getStatus() that some callers use. */
    public JsResultStatus f() {
        return mStatus;
    }

    public String getParams() {
        return mParams;
    }

    public String getAction() {
        return mAction;
    }

    public int getCallbackId() {
        return mCallbackId;
    }

    @Override
    public String toString() {
        return "JSApiResult{status=" + mStatus + ", result=" + mResult + "}";
    }
}
