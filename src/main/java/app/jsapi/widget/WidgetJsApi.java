/*
 * Answers two JavaScript API methods about home-screen widgets and ignores any other method name.
 * "external.isAppWidgetAdd" reports whether the widget named by the widget_id parameter has been
 * added. "external.isAppWidgetCanAddDirectly" reports whether a widget can be added without the H5
 * guide. Both send their answer through the callback as "1" or "0" strings, and the return value
 * is always an empty string, so callers get results only through jsCallback.
 */
package app.jsapi.widget;

import app.widget.WidgetInstallManager;

import android.os.Build;
import android.text.TextUtils;

import appwidget.AppWidgetStateManager;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import jsapi.JsApiHandler;

import util.StringUtils2;

import org.json.JSONObject;

public class WidgetJsApi implements JsApiHandler {

    @Override
    public String execute(String method, JSONObject params, int level, String callbackId, JsApiCallback jsCallback) {
        if (StringUtils2.isEqual(method, "external.isAppWidgetAdd")) {
            // A missing params object is rejected before any lookup, because optString would
            // otherwise be called on null.
            if (params == null) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return "";
            }
            String widgetSize;
            try {
                // A missing widget_id falls back to an empty string, which is answered with
                // INVALID_PARAM.
                widgetSize = params.optString("widget_id", "");
                if (!TextUtils.isEmpty(widgetSize)) {
                    JSONObject result = new JSONObject();
                    boolean isAdded = AppWidgetStateManager.getInstance().isWidgetAdded(widgetSize);
                    result.put("isAdd", isAdded ? "1" : "0");
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                } else {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                }
            } catch (Exception e) {
                // Any exception from the lookup or from building the JSON is reported as
                // INVALID_PARAM, so the caller still receives exactly one result.
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        } else if (StringUtils2.isEqual(method, "external.isAppWidgetCanAddDirectly")) {
            try {
                JSONObject result = new JSONObject();
                // Build.VERSION_CODES.O is Android 8.0 (API 26), so older systems always get "0".
                boolean isOSSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                boolean canAddDirectly = !WidgetInstallManager.shouldGoH5Guide() && isOSSupport;
                result.put("isCanAddDirectly", canAddDirectly ? "1" : "0");
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception e) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        }
        return "";
    }

    @Override
    public boolean checkAuth(String method, String resultBack, String callbackId) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
