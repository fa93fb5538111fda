/*
 * Serves JavaScript bridge calls for check-in and retain features: execute matches the method name
 * against four fixed strings and hands each to a request or helper. Every branch returns null
 * synchronously and answers through the JsApiCallback, the network ones only once their
 * ValueCallback fires, so the page always gets its result asynchronously.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.study.userop.data.SKPullRetainResult;

import jsapi.JsApiCallback;

import jsapi.JsApiHandler;

import nuop.NuSignInfoHelper;

import util.StringUtils2;

import useroprequest.AssetBatchRunnable;
import useroprequest.RetainRequest;

import org.json.JSONObject;

public class MeltaBexUserOpJsHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String method, String url, String extra) {
        // Authorisation is not decided here; every argument goes straight to the shared
        // JsSdkBridge instance.
        return JsSdkBridge.getInstance().checkAuth(method, url, extra);
    }

    @Override
    public String execute(String method, JSONObject params, int windowId, String url, JsApiCallback callback) {
        if (StringUtils2.isEqual(method, "camera.getNuSignInfo")) {
            NuSignInfoHelper.getNuSignInfo(params, callback);
            return null;
        }
        if (StringUtils2.isEqual(method, "camera.meltaBexCheckIn")) {
            new AssetBatchRunnable().request(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String checkInResult) {
                    // A null or empty response counts as a failed check-in, and the page gets
                    // UNKNOWN_ERROR with no helper update or event.
                    if (StringUtils2.isEmpty(checkInResult)) {
                        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "check in failed"));
                        return;
                    }
                    // On success the raw result string is first handed to NuSignInfoHelper and
                    // broadcast as a Flutter event, then returned unchanged to the page as the OK
                    // payload.
                    NuSignInfoHelper.onCheckInSuccess(checkInResult);
                    FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Global_WelfareSignSuccess", checkInResult);
                    callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, checkInResult));
                }
            });
            return null;
        }
        if (StringUtils2.isEqual(method, "camera.meltaBexRetain")) {
            new RetainRequest().request(new ValueCallback<SKPullRetainResult>() {
                @Override
                public void onReceiveValue(SKPullRetainResult retainResult) {
                    // A non-null result is serialised whole to a JSON string with fastjson; a null
                    // result maps to UNKNOWN_ERROR.
                    if (retainResult != null) {
                        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(retainResult)));
                    } else {
                        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "pull retain failed"));
                    }
                }
            });
            return null;
        }
        // Any method not matched above returns null without calling the callback at all.
        if (!StringUtils2.isEqual(method, "camera.showSignInToast")) {
            return null;
        }
        // The toast helper's boolean return decides the status: true gives OK with "ok", false
        // gives UNKNOWN_ERROR.
        if (CameraCheckInManager.getInstance(null).showSignInToast(params)) {
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "ok"));
            return null;
        }
        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "show toast error"));
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
