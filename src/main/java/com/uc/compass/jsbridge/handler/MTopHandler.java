/*
 * Serves "mtop.request" by relaying a JSON param to the IMTopService module and wrapping its
 * response for the JS caller. The param is parsed before the method is examined, so a param that
 * does not parse to an object ends the call for any method name. A wrapping callback turns service
 * responses into bridge results through buildResponse. CommonCache is consulted first with that
 * callback. Only when it reports that a request is still needed is a RequestMTopTask built, and
 * the task is moved off the UI thread when handle is called there.
 */
package com.uc.compass.jsbridge.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CommonCache;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.service.ModuleServices;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTopHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "mtop";

    @Override
    public List<String> exports() {
        return Arrays.asList(NAME + ".request");
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String param, IDataCallback<Object> dataCallback) {
        try (TraceEvent trace = TraceEvent.scoped("MTopHandler.handle")) {

            JSONObject params = null;
            try {
                params = JSON.parseObject(param);
            } catch (JSONException e) {
                // The failure is reported here; params then stays null and the return below ends
                // the call, while a param that simply yields null ends it with no callback at all.
                dataCallback.onFail("JSON parse error. " + e.toString());
            }
            if (params == null) {
                return; // Mandatory param is null, skip.
            }

            switch (method) {
                case "request":
                    IMTopService mTopService = ModuleServices.get(IMTopService.class);
                    if (mTopService != null) {
                        final JSONObject jsonObject = params;
                        IDataCallback<IMTopService.Response> requestCallback = new IDataCallback<IMTopService.Response>() {
                            @Override
                            public void onSuccess(IMTopService.Response data) {
                                if (data != null) {
                                    boolean commonFormat = false;
                                    // The format is chosen by whether the original param has an
                                    // "apiName" key, whatever its value.
                                    if (jsonObject.containsKey("apiName")) {
                                        commonFormat = true;
                                    }
                                    dataCallback.onSuccess(mTopService.buildResponse(data, commonFormat));
                                } else {
                                    // A null response is still reported as success, with null
                                    // data.
                                    dataCallback.onSuccess(null);
                                }
                            }

                            @Override
                            public void onFail(String err) {
                                dataCallback.onFail(err);
                            }
                        };

                        // requestCallback is handed to the cache as well; only a true return makes
                        // this handler issue the request itself.
                        boolean execReq = CommonCache.getInstance().getPreHeatMTop(params, webView, requestCallback);

                        // With the devtools protocol enabled, the request is passed to
                        // ResourcesDevTools whether or not execReq is true.
                        if (Devtools.enableDevtoolsProtocol) {
                            ResourcesDevTools.getInstance().addMTopRequest(webView, params);
                        }

                        if (execReq) {
                            // Entries are copied into a new HashMap, so RequestMTopTask gets a
                            // plain Map<String, Object> holding the same keys and values.
                            Map<String, Object> oParams = new HashMap<>();
                            for (Map.Entry<String, Object> entry : params.entrySet()) {
                                oParams.put(entry.getKey(), entry.getValue());
                            }
                            Runnable task = new RequestMTopTask(mTopService, oParams, requestCallback);
                            // On the UI thread the task is posted to the global runner so the
                            // request does not block it; on any other thread it runs inline on the
                            // caller's thread.
                            if (TaskRunner.isRunningInUIThread()) {
                                TaskRunner.postGlobal(task);
                            } else {
                                task.run();
                            }
                        }
                    } else {
                        // The service check sits inside the request case, so only request calls
                        // fail this way.
                        dataCallback.onFail("mtop service not found.");
                    }
                    break;
                default:
                    dtoForUnsupportedMethod(method, dataCallback);
            }
        }
    }
}
