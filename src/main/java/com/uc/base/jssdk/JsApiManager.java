package com.uc.base.jssdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * The JS API end of one page or native caller. Commands from the page and native calls to a JS
 * API are routed by method name to the providers registered with {@link JsSdkBridge}; a method
 * nobody provides is answered with INVALID_METHOD.
 */
public class JsApiManager {
    /** A page function name: identifiers joined by dots. */
    private static final Pattern FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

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
        jsapi.JsApiHandler handler = JsSdkBridge.getInstance().getHandler(jsApiName);
        if (handler != null) {
            return execute(handler, jsFunctionName, jsApiName, param);
        }
        if (!JsSdkBridge.getInstance().hasApi(jsApiName)) {
            return toJson(JSApiResult.JsResultStatus.INVALID_METHOD, "no such api: " + jsApiName);
        }
        return JsSdkBridge.getInstance().invoke(jsApiName, param)
                ? "" : toJson(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "api not callable: " + jsApiName);
    }

    /**
     * Runs the page's call on the method's handler, on the main thread when the handler asks for
     * it: the handler gets this manager's id and the page URL; what it answers at once is
     * returned, what it hands the callback later goes to the page function jsFunctionName.
     */
    private String execute(jsapi.JsApiHandler handler, String jsFunctionName, String method, String param) {
        Object url = callView("getUrl", new Class<?>[0]);
        String pageUrl = url != null ? url.toString() : null;
        if (!handler.checkAuth(method, pageUrl, null)) {
            return toJson(JSApiResult.JsResultStatus.ACCESS_DENY, "no access: " + method);
        }
        JSONObject json;
        try {
            json = param == null || param.isEmpty() ? new JSONObject() : new JSONObject(param);
        } catch (JSONException e) {
            return toJson(JSApiResult.JsResultStatus.INVALID_PARAM, "bad params: " + method);
        }
        final JSONObject params = json;
        jsapi.JsApiCallback callback = result -> sendResult(jsFunctionName, result);
        if (handler.shouldInvokeInMainThread(method) && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                String later = handler.execute(method, params, mId, pageUrl, callback);
                if (later != null && !later.isEmpty()) {
                    sendResult(jsFunctionName, new JSApiResult(JSApiResult.JsResultStatus.OK, later, later, method, mId));
                }
            });
            return "";
        }
        String answer = handler.execute(method, params, mId, pageUrl, callback);
        return answer == null || answer.isEmpty() ? "" : toJson(JSApiResult.JsResultStatus.OK, answer);
    }

    /** Whether name can go into script as is: identifiers joined by dots. */
    public static boolean isFunctionName(String name) {
        return name != null && FUNCTION_NAME.matcher(name).matches();
    }

    /** Hands a later result to the page function of the call, when the call named one. */
    private void sendResult(String jsFunctionName, JSApiResult result) {
        if (jsFunctionName == null || jsFunctionName.isEmpty() || result == null
                || !isFunctionName(jsFunctionName)) {
            return;
        }
        String answer = toJson(result.getStatus(), result.getResult());
        String script = "window." + jsFunctionName + "&&window." + jsFunctionName + "(" + JSONObject.quote(answer) + ");";
        new Handler(Looper.getMainLooper()).post(() -> callView("evaluateJavascript",
                new Class<?>[]{String.class, ValueCallback.class}, script, null));
    }

    /** Calls the web view's method of that name (its type is the caller's); null when it has none. */
    private Object callView(String name, Class<?>[] types, Object... args) {
        try {
            return mWebView != null ? mWebView.getClass().getMethod(name, types).invoke(mWebView, args) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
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
