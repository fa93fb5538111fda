package com.uc.base.jssdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS API end of one page or native caller. Commands from the page and native calls to a JS
 * API are routed by method name to the providers registered with {@link JsSdkBridge}; a method
 * nobody provides is answered with INVALID_METHOD.
 */
public class JsApiManager {
    private final Object mWebView;
    private final int mId;

    public JsApiManager() {
        this(null, 0);
    }

    public JsApiManager(Object webView, int id) {
        mWebView = webView;
        mId = id;
    }

    public Object getWebView() {
        return mWebView;
    }

    public int getId() {
        return mId;
    }

    /** The script a page needs before it can talk to this manager; none is needed here. */
    public String getInjectJs() {
        return "";
    }

    /**
     * A command from the page: jsApiName with its arguments. The answer is the JSON of a
     * JSApiResult-like {status, result}; an empty string means the provider answers later.
     */
    public String handleJsCommand(String jsFunctionName, String jsApiName, String[] args) {
        String param = args != null && args.length > 0 ? args[0] : null;
        if (!JsSdkBridge.getInstance().hasApi(jsApiName)) {
            return toJson(JSApiResult.JsResultStatus.INVALID_METHOD, "no such api: " + jsApiName);
        }
        return JsSdkBridge.getInstance().invoke(jsApiName, param)
                ? "" : toJson(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "api not callable: " + jsApiName);
    }

    /**
     * Calls a JS API from native code with the JSON of its params; requestId ties the answer to
     * the call. Throws when no provider takes the method.
     */
    public void invokeJsApi(String method, String paramsJson, String requestId, Object extra, Object route) {
        if (!JsSdkBridge.getInstance().hasApi(method)) {
            throw new IllegalArgumentException("no such api: " + method);
        }
        if (!JsSdkBridge.getInstance().invoke(method, new JSApiResult(JSApiResult.JsResultStatus.OK,
                paramsJson, paramsJson, method, parseId(requestId)))) {
            throw new IllegalStateException("api not callable: " + method);
        }
    }

    private static int parseId(String requestId) {
        try {
            return requestId != null ? Integer.parseInt(requestId) : 0;
        } catch (NumberFormatException e) {
            return requestId.hashCode();
        }
    }

    private static String toJson(JSApiResult.JsResultStatus status, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status.ordinal());
            json.put("result", result);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
