package jsapi;

import org.json.JSONObject;

/**
 * Carries out the JS API calls of one group of APIs for a web page. execute runs the API named
 * by the first argument with the page's arguments and callback id, for the page at the given URL,
 * and hands its result to the callback; the String it returns is the answer of a call that
 * answers at once. checkAuth tells whether the caller may use the API, and
 * shouldInvokeInMainThread whether the API has to run on the main thread.
 */
public interface JsApiHandler {

    String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback);

    /** A handler without its own rule lets only pages on the trusted web-host list call it. */
    default boolean checkAuth(String method, String url, String extra) {
        return auth.AuthChecker.getInstance().checkAuth(method, url, extra);
    }

    /** Whether the API must run on the main thread; a handler that needs it says so. */
    default boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
