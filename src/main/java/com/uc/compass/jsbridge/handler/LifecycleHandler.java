/*
 * Serves the "lifecycle" bridge namespace, which adjusts how a Compass page or container is
 * destroyed and how back events are handled. The work of each method goes through
 * TaskRunner.runOnUiThread, and its reply is sent from that task, so results may arrive after
 * handle returns. setDestroyPageDelayTimeout prefers the CompassPage bound to the web view and
 * falls back to the CompassContainer from the bridge context. setHandleBackEvent parses its param
 * before scheduling SetHandleBackTask, so only its parse errors are reported directly from handle.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.singlepage.CompassPageProvider;

import java.util.Arrays;
import java.util.List;

public class LifecycleHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "lifecycle";

    @Override
    public List<String> exports() {
        // Lists two of the names handle accepts; setDestroyPageDelayEnable and setHandleBackEvent
        // are handled but not listed.
        return Arrays.asList(
                NAME + ".setDestroyPageDelayTimeout",
                NAME + ".setDelayDestroy"
        );
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String param, IDataCallback<Object> dataCallback) {
        try (TraceEvent trace = TraceEvent.scoped("LifecycleHandler.handle")) {
            switch (method) {
                case "setDestroyPageDelayTimeout": {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsed with org.json inside the UI task, so a malformed param
                                // fails from that task; a missing or non-numeric "time" reads as
                                // 0.
                                org.json.JSONObject object = new org.json.JSONObject(param);
                                long timeout = object.optLong("time", 0);
                                // Example: param {"time":3000} gives timeout 3000, applied to the
                                // page when one is bound to the web view's WebView.
                                CompassPage page = CompassPageProvider.getCompassPage(webView.getWebView());
                                if (page != null) {
                                    page.setDestroyPageDelayTimeout(timeout);
                                } else {
                                    // use container to cache delay time.
                                    WebCompass.IContainer container = context.getContainer();
                                    // If the container is not a CompassContainer the timeout is
                                    // not stored, yet onSuccess is still sent.
                                    if (container instanceof CompassContainer) {
                                        ((CompassContainer) (container)).setDestroyPageDelayTimeout(timeout);
                                    }
                                }
                                dataCallback.onSuccess(null);
                            } catch (org.json.JSONException e) {
                                dataCallback.onFail("JSON parse error. " + e);
                            }
                        }
                    });
                    break;
                }
                case "setDelayDestroy":
                // Both names share one path that sets delayed destroy to true; the param is not
                // read.
                case "setDestroyPageDelayEnable": {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebCompass.IContainer container = context.getContainer();
                            if (container instanceof CompassContainer) {
                                ((CompassContainer) container).setDelayDestroy(true);
                            }
                            // Success is reported even when there is no CompassContainer to
                            // update.
                            dataCallback.onSuccess(null);
                        }
                    });
                }
                break;
                case "setHandleBackEvent": {
                    JSONObject json = null;
                    try {
                        // An empty param leaves json null, and the null is passed on to
                        // SetHandleBackTask with the context and callback.
                        if (!TextUtils.isEmpty(param)) {
                            json = JSON.parseObject(param);
                        }
                    } catch (JSONException e) {
                        dataCallback.onFail("JSON parse error. " + e);
                        return;
                    }

                    TaskRunner.runOnUiThread(new SetHandleBackTask(json, context, dataCallback));
                }
                break;
                default:
                    dtoForUnsupportedMethod(method, dataCallback);
            }
        }
    }
}
