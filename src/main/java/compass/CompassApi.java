/*
 * Checks the request step by step and answers the JS callback through reply, stopping at the first
 * failure: an unknown method, an empty url or a missing navigator. Only after those checks does it
 * copy the arguments and open the url. Each call ends in exactly one reply, except a push whose
 * navigator never calls back.
 */
package compass;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.compass.export.module.INavigator;
import com.uc.compass.router.CompassRouterManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import appcontext.AppContextHolder;
import jsapi.JsApiCallback;

/**
 * biz.invokeCompassApi: a page calls a compass container API, given as {"method": name,
 * "params": {...}}. "compass.router.open" opens params.url through the container's navigator, in
 * a panel when params.type is "panel", else as a new page; the other params go with it.
 */
public final class CompassApi {

    public static final String METHOD_ROUTER_OPEN = "compass.router.open";

    private CompassApi() {
    }

    public static void invoke(JSONObject params, JsApiCallback callback) {
        // A null params leaves method null, so the call is answered as an invalid method.
        String method = params != null ? params.optString("method") : null;
        JSONObject args = params != null ? params.optJSONObject("params") : null;
        if (!METHOD_ROUTER_OPEN.equals(method)) {
            reply(callback, JsResultStatus.INVALID_METHOD, "unknown method");
            return;
        }
        String url = args != null ? args.optString("url") : null;
        if (TextUtils.isEmpty(url)) {
            reply(callback, JsResultStatus.INVALID_PARAM, "url is empty");
            return;
        }
        INavigator navigator = CompassRouterManager.getInstance().getNavigatorImpl();
        if (navigator == null) {
            reply(callback, JsResultStatus.UNKNOWN_ERROR, "no navigator");
            return;
        }
        // Here args is non-null, because an empty url has already returned, so every member is
        // copied, url and type included.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = args.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, args.opt(key));
        }
        if ("panel".equals(args.optString("type"))) {
            navigator.pushPanel(AppContextHolder.getMainContext(), url, map);
            // pushPanel takes no result handler, so success is answered at once with an empty
            // result.
            reply(callback, JsResultStatus.OK, "");
        } else {
            // The reply waits for the navigator's value; a null value is answered as "".
            navigator.push(AppContextHolder.getMainContext(), url, map,
                    value -> reply(callback, JsResultStatus.OK, value != null ? String.valueOf(value) : ""));
        }
    }

    private static void reply(JsApiCallback callback, JsResultStatus status, String result) {
        // Without a callback the result is dropped.
        if (callback != null) {
            callback.onResult(new JSApiResult(status, result));
        }
    }
}
