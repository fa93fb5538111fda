package com.uc.compass.webview;

import android.content.Context;

import com.uc.compass.export.module.IWebViewFactory;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.service.ModuleServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the container's web views through the host's {@link IWebViewFactory} and keeps the list of
 * the live ones until they are removed.
 */
public class WebViewManager {

    private static final WebViewManager INSTANCE = new WebViewManager();

    private final List<ICompassWebView> mWebViews = new ArrayList<>();

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * A web view for the URL with the given client and creation params (string keys; other keys
     * are skipped). Null when no factory is registered or it makes none.
     */
    public ICompassWebView get(Context context, String url, ICompassWebView.IClient client, Map params) {
        return createWebView(context, client, url, params);
    }

    /** Makes a new web view, sets its client and keeps it in the list. */
    public ICompassWebView createWebView(Context context, ICompassWebView.IClient client, String url, Map params) {
        IWebViewFactory factory = ModuleServices.get(IWebViewFactory.class);
        if (factory == null || context == null) {
            return null;
        }
        Map<String, Object> args = new HashMap<>();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                if (e.getKey() instanceof String) {
                    args.put((String) e.getKey(), e.getValue());
                }
            }
        }
        if (url != null && !args.containsKey("url")) {
            args.put("url", url);
        }
        ICompassWebView webView = args.isEmpty() ? factory.createWebView(context) : factory.createWebView(context, args);
        if (webView == null) {
            return null;
        }
        if (client != null) {
            webView.setClient(client);
        }
        synchronized (mWebViews) {
            mWebViews.add(webView);
        }
        return webView;
    }

    /** Drops the web view from the list; destroying it stays with the caller. */
    public void remove(ICompassWebView webView) {
        if (webView == null) {
            return;
        }
        synchronized (mWebViews) {
            mWebViews.remove(webView);
        }
    }

    /** A copy of the live web views. */
    public List<ICompassWebView> getWebViewList() {
        synchronized (mWebViews) {
            return new ArrayList<>(mWebViews);
        }
    }
}
