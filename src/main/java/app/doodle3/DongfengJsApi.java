/*
 * Handles the "dongfeng.request" JS call. It reads action, url, type and openPage from the JSON
 * params and forwards a click or an expose to the adapter that AdapterRegistry returns for
 * "jsapi_dongfeng" and that type. Any other API name is ignored, with no callback.
 */
package app.doodle3;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;

import jsapi.JsApiCallback;

import jsapi.JsApiHandler;

import util.StringUtils2;

import adtracking.AdapterRegistry;
import adtracking.DongfengAdapter;

import org.json.JSONObject;

public class DongfengJsApi implements JsApiHandler {

    @Override
    public String execute(String apiName, JSONObject params, int callbackId,
                          String token, JsApiCallback callback) {
        if ("dongfeng.request".equals(apiName)) {
            final String action = params.optString("action");
            final String url = params.optString("url");
            final String type = params.optString("type", "dongfeng");
            // openPage defaults to 1, so the page opens unless the caller passes some other
            // number.
            final int openH5 = params.optInt("openPage", 1);
            if (StringUtils2.isEqual(action, "click")) {
                final DongfengAdapter adapter = AdapterRegistry.getInstance().getAdapter("jsapi_dongfeng", type);
                // A missing adapter still answers OK. Only an action other than "click" or
                // "expose", including an absent one that optString reads as empty, answers
                // INVALID_PARAM.
                if (adapter != null) {
                    adapter.click(url, 1 == openH5);
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } else if (StringUtils2.isEqual(action, "expose")) {
                final DongfengAdapter adapter = AdapterRegistry.getInstance().getAdapter("jsapi_dongfeng", type);
                if (adapter != null) {
                    adapter.expose(url);
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        }
        // The result always goes back through the callback, never through the return value.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }

    @Override
    public boolean checkAuth(String apiName, String url, String apiEntry) {
        return JsSdkBridge.getInstance().checkAuth(apiName, url, apiEntry);
    }
}
