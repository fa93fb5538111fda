/*
 * Handles JavaScript bridge calls from a web page. The close-main-page api dismisses the web page
 * bridge, and every call returns an empty string.
 */
package app.home.main;

import org.json.JSONObject;

import bridge.BridgeRegistry;
import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import util.StringUtils2;

public class JsApiBridge implements JsApiHandler {
    @Override
    public String execute(String api, JSONObject jsonObject, int callbackId, String callbackFunc, JsApiCallback callback) {
        // Only meltabex.closeMainPage has an effect; every other api name is ignored.
        if (StringUtils2.isEqual(api, "meltabex.closeMainPage")) {
            BridgeRegistry.getWebPageBridge().dismiss();
        }
        // The callback is never invoked, so callers get only this empty string.
        return "";
    }

    /**
     * 是否需要在主线程调用接口
     */
    @Override
    public boolean shouldInvokeInMainThread(String api) {
        // Returns false for every api, so no call is marked as needing the main thread.
        return false;
    }

    @Override
    public boolean checkAuth(String api, String pageUrl, String source) {
        // Every api, page URL and source passes this check.
        return true;
    }
}
