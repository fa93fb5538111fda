/*
 * Handles two push bridge functions. "push.jalveVio" shows a push guide over the main activity
 * using scene, title and desc. "push.checkAuth" reports whether notifications are enabled for the
 * app. Authorization always passes, calls run on the main thread, and execute returns null on
 * every path.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.push.PushGuideManager;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import logging.Logger2;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import notification.NotificationUtils;
import util.StringUtils2;

public class PushJsApiHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String namespace, String method, String url) {
        return true;
    }

    @Override
    public String execute(String func, JSONObject param, int id, String namespace, JsApiCallback apiCallback) {
        // A null function name returns right away with no reply.
        if (func == null) {
            return null;
        }
        if (func.equals("push.jalveVio")) {
            // With a null param object, "push.jalveVio" sends no reply at all.
            if (param != null) {
                try {
                    String scene = param.optString("scene");
                    String title = param.optString("title");
                    String desc = param.optString("desc");
                    // optString returns "" for a missing key, so a missing scene counts as empty
                    // and gets INVALID_PARAM; a missing main activity is checked first and gets
                    // UNKNOWN_ERROR.
                    if (AppContextHolder.getMainActivity() == null) {
                        apiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    } else if (StringUtils2.isEmpty(scene)) {
                        apiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        // No reply is sent here; apiCallback is handed to JalveVioCallback along
                        // with the guide request.
                        PushGuideManager.INSTANCE.showJalveVio(AppContextHolder.getMainActivity(), title, desc, scene, new JalveVioCallback(apiCallback));
                    }
                } catch (Exception e) {
                    Logger2.logStackTrace();
                    if (apiCallback != null) {
                        apiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                }
            }
        } else if (func.equals("push.checkAuth") && apiCallback != null) {
            // This branch runs only when a callback exists, so the permission check is skipped
            // when there is nobody to tell.
            boolean authStatus = NotificationUtils.areNotificationsEnabled(AppContextHolder.getAppContext());
            String msg = "";
            try {
                JSONObject obj = new JSONObject();
                // With notifications enabled, the data is {"success":1,"pushauth":1}; if building
                // the JSON fails, an OK reply is still sent with empty data.
                obj.put("success", 1);
                obj.put("pushauth",authStatus? 1 : 0);
                msg = obj.toString();

            } catch (Exception e) {
                Logger2.logException("",e);
            }
            apiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK,msg));
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String func) {
        return true;
    }
}
