/*
 * Serves the deprecated "dataPrefetch.fetch" bridge call. It binds the JSON param to a
 * DataPrefetch.PrefetchItem and passes that item, together with the caller's callback, to
 * DataPrefetch.fetch.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.preheat.DataPrefetch;

import java.util.Arrays;
import java.util.List;

/**
 * Deprecated; fetch requests are delegated to {@link PrefetchHandler}.
 */
@Deprecated
public class DataPrefetchHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "dataPrefetch";

    @Override
    public List<String> exports() {
        // Only fetch is exported, matching the single method handle serves.
        return Arrays.asList(NAME + ".fetch");
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String param, IDataCallback<Object> dataCallback) {
        try (TraceEvent trace = TraceEvent.scoped("DataPrefetchHandler.handle")) {
            switch (method) {
                case "fetch":
                    // With an empty param, or one that binds to a null item, nothing is fetched
                    // and the callback is not invoked here.
                    if (!TextUtils.isEmpty(param)) {
                        DataPrefetch.PrefetchItem prefetchItem = JSON.parseObject(param, DataPrefetch.PrefetchItem.class);
                        if (prefetchItem != null) {
                            DataPrefetch.fetch(prefetchItem, dataCallback);
                        }
                    }
                    break;
                default:
                    dtoForUnsupportedMethod(method, dataCallback);
            }
        }
    }
}
