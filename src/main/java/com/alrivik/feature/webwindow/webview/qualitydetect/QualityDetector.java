/*
 * Answers the page-state JS call by looking up QualityDetectManager's record for the asked url. It
 * does so only when the calling page and the asked url share scheme, host and port; otherwise it
 * reports state 0. The JSON answer goes back through the callback, and execute itself returns
 * null.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect;

import android.net.Uri;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

/**
 * The JS API through which a page reads what the security check did to a page
 * ("qualityDetect.getPageState" with {"url": ...}): {"url", "state": 0 none, 1 warned, 2 blocked}.
 */
public class QualityDetector implements JsApiHandler {

    /**
     * The only func this handler serves; any other func gets INVALID_METHOD through the callback.
     */
    static final String API_GET_PAGE_STATE = "qualityDetect.getPageState";

    @Override
    public boolean checkAuth(String namespace, String method, String url) {
        // Every caller passes this check; what narrows a page's view is the origin test in
        // execute.
        return true;
    }

    private static String origin(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + ":" + uri.getPort();
    }

    @Override
    public String execute(String func, JSONObject param, int id, String namespace, JsApiCallback apiCallback) {
        if (!API_GET_PAGE_STATE.equals(func)) {
            if (apiCallback != null) {
                apiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            }
            return null;
        }
        // A null param or a missing key gives an empty url, which has no scheme, so origin returns
        // null and the state comes out 0.
        String url = param != null ? param.optString("url") : "";
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            // namespace is the calling page's URL (JsApiManager passes pageUrl in this place).
            String callerOrigin = origin(namespace);
            // callerOrigin must be non-null, so two unparsable urls, both giving null, never count
            // as a match.
            boolean sameOrigin = callerOrigin != null && callerOrigin.equals(origin(url));
            result.put("state", sameOrigin ? QualityDetectManager.getInstance().getState(url) : 0);
        } catch (JSONException ignored) {
        }
        if (apiCallback != null) {
            apiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String func) {
        // Asks not to be moved to the main thread; the lookup only takes QualityDetectManager's
        // lock and touches no views.
        return false;
    }
}
