/*
 * JS API handler for the error page with two actions. webErrPage.openPage either opens the system
 * Wi-Fi settings or asks the window with the given id to handle the search error page, and it
 * always answers OK with an empty string. webErrPage.getConfig looks up the window by id and lets
 * PageInfoCallback answer. Any other action gets no answer, and every call returns an empty
 * string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import message.MessageBus;
import util.ContextHolder;

public class WebErrPageHandler implements jsapi.JsApiHandler {
    @Override
    public boolean checkAuth(String str, String str2, String str3) {
        return true;
    }

    @Override
    public String execute(String str, JSONObject jSONObject, int i, String str2, jsapi.JsApiCallback jsApiCallback) {
        JSApiResult jSApiResult = null;
        if ("webErrPage.openPage".equals(str)) {
            // A null parameter object or an unknown target still gets the OK answer below.
            if (jSONObject != null) {
                String optString = jSONObject.optString("target", "");
                if (TextUtils.equals(optString, "open_sys_setting")) {
                    try {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        // Any failure to start the settings activity is swallowed, and the OK
                        // answer is still sent.
                        ContextHolder.getContext().startActivity(intent);
                    } catch (Throwable unused) {
                    }
                } else if (TextUtils.equals(optString, "search_err_page") && i > 0) {
                    // The lookup runs only for a positive window id.
                    try {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, i, 0, new SearchErrPageCallback());
                    } catch (Throwable unused2) {
                    }
                }
            }
            jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        } else if ("webErrPage.getConfig".equals(str) && i > 0 && jsApiCallback != null) {
            try {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, i, 0, new PageInfoCallback(str2, jsApiCallback));
            } catch (Throwable unused3) {
                // If posting the lookup throws, the page gets UNKNOWN_ERROR instead.
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
        if (!(jsApiCallback == null || jSApiResult == null)) {
            jsApiCallback.sendResult(jSApiResult);
        }
        return "";
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }
}
