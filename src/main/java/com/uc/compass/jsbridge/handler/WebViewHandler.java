/*
 * Routes "webview" bridge calls to CDPManager to create, destroy and message web views. Params are
 * parsed on the calling thread, and the work is then posted to the main looper. Every CDPManager
 * call and every callback after a successful parse therefore runs on the main thread after handle
 * has returned. A parse error instead fails at once on the caller's thread and posts nothing.
 */
package com.uc.compass.jsbridge.handler;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.agent.CDPManager;
import com.uc.compass.base.Log;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

public class WebViewHandler extends AbstractJSBridgeHandler {
    /**
     * Bound to the main looper once per handler instance, so each posted task runs on the UI
     * thread whichever thread called handle.
     */
    private final Handler mainHandler;
    public static final String NAME = "webview";
    public WebViewHandler() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    @Override
    public void handle(IJSBridgeContext context, final ICompassWebView view, final String method, String params, final IDataCallback<Object> callback) {
        try (final TraceEvent scoped = TraceEvent.scoped("WebViewHandler.handle")) {
            final JSONObject json;
            // Null or empty params become an empty object, so calls without arguments pass an
            // empty JSONObject to CDPManager.
            if (params != null && !params.isEmpty()) {
                try {
                    json = JSON.parseObject(params);
                } catch (JSONException e) {
                    if (callback != null) {
                        // The parser's message is appended after the fixed prefix, so the caller
                        // sees what fastjson reported about the bad text.
                        callback.onFail("JSON parse error. " + e.getMessage());
                    }
                    return;
                }
            } else {
                json = new JSONObject();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (method) {
                            case "create":
                                CDPManager.getInstance().createWebView(json, view, callback);
                                break;
                            case "destroy":
                                CDPManager.getInstance().destroyWebView(json, view, callback);
                                break;
                            case "postMessage":
                                CDPManager.getInstance().postWebViewMessage(json, view, callback);
                                break;
                            default:
                                if (callback != null) {
                                    callback.onFail("Unknown WebView method: " + method);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("WebViewHandler", "Error in WebView handler", e);
                        if (callback != null) {
                            callback.onFail("WebView handler error: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }
}
