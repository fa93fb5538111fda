package com.uc.compass.jsbridge;

import com.uc.compass.export.view.ICompassWebView;

import java.util.List;

/** Serves the JS bridge methods of one namespace (for example "webview.create"). */
public interface IJSBridgeHandler {
    /**
     * Serves one call: method is the name after the namespace, params the JSON text the page
     * passed; the answer goes to the callback, possibly later and on another thread.
     */
    void handle(IJSBridgeContext context, ICompassWebView webView, String method, String params,
            IDataCallback<Object> callback);

    /** The full method names ("namespace.method") the page may call, or null for none. */
    List<String> exports();
}
