package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;

import org.json.JSONObject;

/**
 * The page's own window: reload it ("webWindow.refresh"), show or hide its toolbar
 * ("webWindow.setToolbarEnabled", {"enable": bool}) and turn its long-press web menu off or on
 * ("webWindow.setWebMenuDisabled", {"disable": bool}). Each acts on the current web window, which
 * the window controller hands to the callback; the page is answered at once.
 */
public class WebWindowJsHandler implements JsApiHandler {

    public static final String API_REFRESH = "webWindow.refresh";
    public static final String API_SET_TOOLBAR_ENABLED = "webWindow.setToolbarEnabled";
    public static final String API_SET_WEB_MENU_DISABLED = "webWindow.setWebMenuDisabled";

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // The windows are touched on the main thread only.
        return true;
    }

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        JSONObject params = args != null ? args : new JSONObject();
        if (API_REFRESH.equals(method)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new WindowRefreshCallback());
        } else if (API_SET_TOOLBAR_ENABLED.equals(method)) {
            boolean enable = params.optBoolean("enable", true);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new WindowToolbarCallback(enable));
        } else if (API_SET_WEB_MENU_DISABLED.equals(method)) {
            boolean disable = params.optBoolean("disable", true);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new DisableWebMenuCallback(disable));
        } else {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            }
            return "";
        }
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }
}
