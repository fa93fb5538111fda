/*
 * Answers JS-API calls from web pages that ask for the bundle versions of a named business.
 * execute reads bizName from params, maps the method name to an AionBundleManager lookup, wraps
 * the answer as a JSON object and hands it to the invoker callback. The returned string is always
 * empty, so callers get data only through that callback.
 */
package h3;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;

import jsapi.JsApiCallback;

import jsapi.JsApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

public class AionBundleJsApi implements JsApiHandler {

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // Declines main-thread dispatch for every method name.
        return false;
    }

    @Override
    public boolean checkAuth(String method, String jsCallbackId, String url) {
        // Authorization is handed to the bridge, and this handler reports true whatever the bridge
        // decides.
        JsSdkBridge.getInstance().checkAuth(method,jsCallbackId, url);
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int callerId, String jsCallbackId, JsApiCallback invoker) {
        // Without bizName no lookup runs and result stays null, so the invoker is never called.
        String bizName = params.optString("bizName", null);
        JSApiResult result = null;
        if (bizName != null) {
            if (StringUtils2.equals(method, "aionBundleManager.getRunningVersion")) {
                String version = AionBundleManager.getInstance().getRunningVersion(bizName);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, toVersionJson(version));
            } else if (StringUtils2.equals(method, "aionBundleManager.getUCacheVersion")) {
                String version = AionBundleManager.getInstance().getUCacheVersion(bizName);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, toVersionJson(version));
            } else if (StringUtils2.equals(method, "aionBundleManager.getAOTVersion")) {
                String version = AionBundleManager.getInstance().getAotVersion(bizName);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, toVersionJson(version));
            } else if (StringUtils2.equals(method, "aionBundleManager.getLocalVersion")) {
                String version = AionBundleManager.getInstance().getLocalVersion(bizName);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, toVersionJson(version));
            } else if (StringUtils2.equals(method, "aionBundleManager.getCurrentVersion")) {
                String version = AionBundleManager.getInstance().getCurrentVersion(bizName);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, toVersionJson(version));
            } else if (StringUtils2.equals(method, "aionBundleManager.getAllVersions")) {
                // Unlike AionBundleManager.getAllVersions, this reports three raw sources for one
                // business, not the current version of every business.
                String version1 = AionBundleManager.getInstance().getRunningVersion(bizName);
                String version2 = AionBundleManager.getInstance().getAotVersion(bizName);
                String version3 = AionBundleManager.getInstance().getUCacheVersion(bizName);
                JSONObject json = new JSONObject();
                try {
                    json.put("runningVersion", version1);
                    json.put("aotVersion", version2);
                    json.put("ucacheVersion", version3);
                } catch (JSONException jsonException) {
                }
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, json);
            }
        }
        // An unknown method name also leaves result null, so nothing is reported back.
        if (result != null) {
            invoker.onResult(result);
        }
        return "";
    }

    private JSONObject toVersionJson(String version) {
        JSONObject json = new JSONObject();
        try {
            // In org.json a null value removes the key, so a missing version yields an empty
            // object rather than a null field.
            json.put("version", version);
        } catch (JSONException jsonException) {
        }
        return json;
    }
}
