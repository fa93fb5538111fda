package com.alrivik.feature.webwindow.injection;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.uc.base.jssdk.JsApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the app's scripts into a page: the js-sdk bridge script of the wrapper, then the scripts
 * added to this injector ("T0" scripts, meant for the start of each page). A script added with a
 * version runs at most once per page, guarded by a marker made from its hash.
 */
public class JsInjector {

    private final List<String> scripts = new ArrayList<>();

    /** Adds a script for every later injection; withVersion lets it run only once per page. */
    public synchronized void injectT0Js(String js, boolean withVersion) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        if (withVersion) {
            String marker = "__jsinj_" + Integer.toHexString(js.hashCode());
            js = "if(!window." + marker + "){window." + marker + "=1;" + js + "\n}";
        }
        scripts.add(js);
    }

    public void addScript(String js, boolean withVersion) {
        injectT0Js(js, withVersion);
    }

    /** The whole script for a page of that url. */
    synchronized String buildScript(WebViewWrapper webView, String url) {
        StringBuilder sb = new StringBuilder();
        JsApiManager manager = webView.getJsApiManager();
        String bridge = manager != null ? manager.getInjectJs() : null;
        if (!TextUtils.isEmpty(bridge)) {
            sb.append(bridge).append('\n');
        }
        for (String js : scripts) {
            sb.append(js).append('\n');
        }
        return sb.toString();
    }

    /**
     * Runs the scripts in the wrapper's page for that url; the callback (may be null) gets the
     * result of the script, or null when there is nothing to run.
     */
    public void inject(ValueCallback<String> callback, WebViewWrapper webView, String url) {
        if (webView == null || webView.isDestroyed()) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        String script = buildScript(webView, url);
        if (script.isEmpty()) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        webView.evaluateJavascript(script, callback);
    }

    public void injectForUrl(ValueCallback<String> callback, WebViewWrapper webView, String url) {
        inject(callback, webView, url);
    }

    /** Called when the web view starts loading a url: runs the scripts for it, as injectForUrl. */
    public void onUrlLoading(ValueCallback<String> callback, WebViewWrapper webView, String url) {
        injectForUrl(callback, webView, url);
    }
}
