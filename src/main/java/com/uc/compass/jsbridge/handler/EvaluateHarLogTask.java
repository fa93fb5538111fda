/*
 * Asks the web view for its HAR log through script and forwards the parsed JSON to the callback
 * via JsonResultCallback.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;

public final class EvaluateHarLogTask implements Runnable {

    public final IDataCallback callback;

    public final ICompassWebView webView;

    public EvaluateHarLogTask(ICompassWebView webView, IDataCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The script parses the string from ucweb.window.harLog(). A thrown error, such as a
        // missing function or bad JSON, yields an empty object instead.
        this.webView.evaluateJavascript("(function(){try{return JSON.parse(ucweb.window.harLog());}catch(e){return {}}})();", new JsonResultCallback(this.callback));
    }
}
