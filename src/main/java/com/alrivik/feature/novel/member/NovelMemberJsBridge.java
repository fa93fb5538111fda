/*
 * Acts as one shared JS API handler that hands each call to whichever web view was set last.
 * setWebView stores that single reference and clearWebView drops it. execute returns an empty
 * string whether or not a view is set; when one is, it casts the view to NewNovelMemberWebView and
 * passes it the call. Auth checks go to the JsSdkBridge singleton.
 */
package com.alrivik.feature.novel.member;

import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import listener.BackupActionIconClickListener;

public class NovelMemberJsBridge implements JsApiHandler {
    private WebViewRef webView;

    interface WebViewRef {}

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * once, through the JVM's class-initialisation guarantee.
     */
    public static NovelMemberJsBridge getInstance() {
        return InstanceHolder.instance;
    }

    public void registerCloseListeners() {
        String[] actions = new String[] {"novel.closeVipWebLoading", "novel.closeVipWebHalfScreenPanel"};
        // Both action names share one listener that wraps this bridge.
        JsSdkBridge.getInstance().registerEventListener(
            actions,
            new BackupActionIconClickListener(this));
    }

    public void setWebView(WebViewRef webviewref) {
        this.webView = webviewref;
    }

    @Override
    public boolean checkAuth(String method, String params, String origin) {
        return JsSdkBridge.getInstance().checkAuth(method, params, origin);
    }

    public void clearWebView(WebViewRef webviewref) {
        this.webView = null;
    }

    @Override
    public String execute(String method, JSONObject args, int cmd, String callbackName, JsApiCallback callback) {
        // Reading the field once means a clearWebView between the null check and the call cannot
        // turn it null.
        WebViewRef webView = this.webView;
        if (webView == null) return "";
        ((NewNovelMemberWebView) webView).onExecute(method, args, cmd, callbackName, callback);
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    private static class InstanceHolder {
        static NovelMemberJsBridge instance = new NovelMemberJsBridge();
    }
}
