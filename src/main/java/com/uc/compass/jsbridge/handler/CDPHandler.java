/*
 * Serves the "cdp" bridge namespace by forwarding target creation, destruction, attach, detach and
 * command calls to the CDPManager singleton. handle parses the param on the caller's thread, so
 * malformed JSON fails at once. It then posts the dispatch to the main looper. The switch and the
 * manager call therefore run later on the main thread, and handle returns before any result is
 * delivered. Exceptions thrown while dispatching are logged and turned into onFail.
 */
package com.uc.compass.jsbridge.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

public class CDPHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "cdp";

    /**
     * Main-thread Handler created once per instance; every dispatch is posted through it.
     */
    private final Handler handler;

    public CDPHandler() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void handle(IJSBridgeContext context,
                       ICompassWebView view,
                       String method,
                       String param,
                       IDataCallback<Object> dataCallback) {
        try (TraceEvent trace = TraceEvent.scoped("CDPHandler.handle")) {
            JSONObject paramObject = null;
            // A null or empty param is not parsed, so the manager receives a null param object.
            if (!TextUtils.isEmpty(param)) {
                try {
                    paramObject = JSON.parseObject(param);
                } catch (JSONException e) {
                    if (dataCallback != null) {
                        dataCallback.onFail("JSON parse error. " + e.getMessage());
                    }
                    return;
                }
            }
            // A separate final copy is needed because paramObject is reassigned above and the
            // anonymous Runnable can capture only effectively final locals.
            final JSONObject finalParamObject = paramObject;
            // Posting defers the dispatch to a later loop iteration, even when handle is already
            // called on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (method) {
                            case "createTarget":
                                CDPManager.getInstance().createTarget(context, view, dataCallback, finalParamObject);
                                break;
                            case "destroyTarget":
                                CDPManager.getInstance().destroyTarget(finalParamObject, view, dataCallback);
                                break;
                            case "attach":
                                CDPManager.getInstance().attachTarget(finalParamObject, view, dataCallback);
                                break;
                            case "detach":
                                CDPManager.getInstance().detachTarget(finalParamObject, view, dataCallback);
                                break;
                            case "sendCommand":
                                CDPManager.getInstance().sendTargetCommand(finalParamObject, view, dataCallback);
                                break;
                            default:
                                // Unknown names fail only inside the posted task, after the param
                                // has already been parsed.
                                if (dataCallback != null) {
                                    dataCallback.onFail("Unknown CDP method: " + method);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // This catch matters because the Runnable runs outside handle's try block;
                        // without it an exception would surface on the main looper instead of
                        // reaching the JS caller.
                        Log.e("CDPHandler", "Error in CDP handler", e);
                        if (dataCallback != null) {
                            dataCallback.onFail("CDP handler error: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }
}
