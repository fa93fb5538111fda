/*
 * Hosts an app-layer page in a wrapped UC web view, supplies a JavaScript bridge script for
 * injection into loaded pages, and forwards JSON messages to the shared JS API dispatcher. The
 * constructor builds the wrapper with its plugins and registers the injection provider, and
 * initialize then makes the view transparent and turns JavaScript on. A single JsApiManager per
 * container is created lazily by whichever runs first, the injection callback or getJsApiManager,
 * and both paths then share it. Page content comes in through loadContent or loadUrl, and destroy
 * releases the wrapper.
 */
package com.alrivik.base.appworker.applayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import bn0.AppLayerContainer;
import bo0.JsJsonMessage;

import com.uc.application.pelvedor.applayer.impl.PenetrateWebViewContainer;
import com.uc.base.jssdk.JsApiManager;
import com.uc.base.jssdk.JsApiManagerFactory;
import com.uc.nezha.plugin.PluginCollection;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.webwindow.nezha.plugin.WebWindowPlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperFactory;

public class AppLayerWebContainer implements AppLayerContainer {

    /**
     * The wrapper is the view returned by getView, and every call reaches the browser WebView
     * through it.
     */
    private WebViewWrapper webView;
    /**
     * Null until first requested. The identifier used at creation sticks: later calls return this
     * same instance even if they pass another id.
     */
    private JsApiManager jsApiManager;

    public AppLayerWebContainer(Context context) {
        PluginCollection pluginCollection = new PluginCollection();
        pluginCollection.add(UserAgentPlugin.class);
        pluginCollection.add(WebWindowPlugin.class);
        pluginCollection.add(FontSizePlugin.class);
        // The container's own hashCode is the id given to the wrapper, so the wrapper and the
        // lazily created JS API manager can share it.
        webView = WebViewWrapperFactory.create(context, true, hashCode(), pluginCollection);
        webView.setEnableNightMask(false);
        // Default script injection is turned off, so the provider registered next supplies the
        // page scripts.
        webView.setDefaultInjectJsEnable(false);
        webView.addInjectJsProvider((final int type, final String data) -> buildInjectScript(AppLayerWebContainer.this, type, data), 1);
    }

    // Wraps the JS API bridge script in a <script> tag for injection type 1
    public static String buildInjectScript(AppLayerWebContainer container, int identifier, String scriptId) {
        // Only injection type 1 yields a script. Every other type, and an empty bridge script,
        // gives an empty string, so nothing is injected.
        switch (identifier) {
            case 1:
                if (container.jsApiManager == null) {
                    // Created here if the page asks for injection before getJsApiManager is
                    // called. In that case the manager is keyed by hashCode and not by a tab id.
                    container.jsApiManager = JsApiManagerFactory.getInstance()
                            .createJsApiManager(container.webView, container.hashCode());
                }
                String js = container.jsApiManager.getInjectJs();
                return TextUtils.isEmpty(js) ? "" : "<script>" + js + "</script>";
            default:
                return "";
        }
    }

    @Override
    public void initialize(Context context, PenetrateWebViewContainer penetrateWebViewContainer) {
        // Both the wrapper and the inner browser view are cleared. If only one were cleared, the
        // other would still paint an opaque background behind the layer.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBrowserWebView().setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getBrowserWebView().getSettings();
        // The injected bridge script and the JS commands need JavaScript, so this must stay
        // enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        penetrateWebViewContainer.setUseCacheMark(false);
    }

    @Override
    public void registerJsonMessage(String s, String s1) {
        // An empty or null payload is dispatched as a null message rather than as an empty JSON
        // object.
        JsJsonMessage message = TextUtils.isEmpty(s1) ? null : new JsJsonMessage(s1);
        JsApiManagerFactory.getInstance().dispatchMessage(s, message);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadContent(String baseUrl, String data) {
        // The flag is true when data is empty. Non-empty data is loaded as text/html, with baseUrl
        // used as both the base and the history URL. Otherwise baseUrl itself is fetched as a
        // page.
        boolean isHtml = TextUtils.isEmpty(data);
        if (!isHtml) {
            webView.loadDataWithBaseUrl(baseUrl, data, "text/html", "UTF-8", baseUrl);
        } else {
            webView.doLoadUrl(baseUrl);
        }
    }

    @Override
    public void destroy() {
        webView.release();
    }

    public JsApiManager getJsApiManager(int tabId) {
        // The first caller fixes the manager's id. For example, createContainer passes the tab id
        // here, and buildInjectScript then reuses that manager.
        if (jsApiManager == null) {
            jsApiManager = JsApiManagerFactory.getInstance().createJsApiManager(webView, tabId);
        }
        return jsApiManager;
    }

    public WebView getBrowserWebView() {
        return webView.getBrowserWebView();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }


    public void setUcClient(UCClient ucClient) {
        // Each missing link in the wrapper, view and extension chain ends the call silently. A
        // null client leaves any existing client in place.
        if (webView == null) return;
        WebView webView2 = webView.getBrowserWebView();
        if (webView2 == null) return;
        UCExtension uee = webView2.getUCExtension();
        if (uee == null) return;
        if (ucClient != null) {
            uee.setClient(ucClient);
        }
    }

    @Override
    public void loadUrl(String url) {
        String data = null;
        boolean isHtml = TextUtils.isEmpty(data);
        if (!isHtml) {
            webView.loadDataWithBaseUrl(url, data, "text/html", "UTF-8", url);
        } else {
            webView.doLoadUrl(url);
        }

    }
}
