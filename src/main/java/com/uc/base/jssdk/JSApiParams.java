package com.uc.base.jssdk;

import org.json.JSONObject;

/**
 * The arguments of a JS API call as they are handed between native handlers: the call's JSON
 * arguments and the id of the window that made it.
 */
public class JSApiParams {
    /** Status codes that JS-side results carry, by ordinal. */
    public enum ResultStatus {
        OK,
        UNKNOWN_ERROR,
        INVALID_PARAM,
        INVALID_METHOD,
        ACCESS_DENY
    }

    private JSONObject mArgs;
    private int mWindowId = -1;

    public JSApiParams() {
    }

    public JSApiParams(JSONObject args) {
        mArgs = args;
    }

    public JSONObject getArgs() {
        return mArgs;
    }

    public void setArgs(JSONObject args) {
        mArgs = args;
    }

    /** The same arguments as getArgs(). */
    public JSONObject getParams() {
        return mArgs;
    }

    public void setParams(JSONObject params) {
        mArgs = params;
    }

    public int getWindowId() {
        return mWindowId;
    }

    public void setWindowId(int windowId) {
        mWindowId = windowId;
    }

    @Override
    public String toString() {
        return "JSApiParams{windowId=" + mWindowId + ", args=" + mArgs + "}";
    }
}
