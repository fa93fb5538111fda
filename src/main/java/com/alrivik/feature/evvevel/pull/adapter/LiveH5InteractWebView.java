/*
 * A FrameLayout that hosts the live interaction H5 page behind IULiveWebView. loadUrl creates the
 * web view once, on the first non-empty URL. A compass URL with the CMS flag on gets a
 * CompassContainer that holds a CompassWebView from WebViewManager; any other URL gets a plain
 * wrapper from WebViewFactory. Both paths share a plugin config without the theme plugin and use
 * instanceId as the cache or callback id. Later loads reuse the same wrapper, and destroy frees
 * the container or the wrapper. Package-level static accessors read the callback, page URL and
 * wrapper of a given instance.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginConfig;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.main.NezhaPlugins;
import com.ucweb.common.util.network.URLUtil;
import com.evvevel.interact.framework.adapter.web.IULiveWebView;

import appcontext.AppContextHolder;

import java.util.HashMap;

import livestat.LiveStatTracker;

import cms.CmsConfig;

import com.alrivik.feature.study.result.webbg.WebLongClickListener;

public class LiveH5InteractWebView extends FrameLayout implements IULiveWebView {
    private IULiveWebView.CallBack callback;
    private CompassContainer compassContainer;
    /**
     * This is hashCode() when built from context alone and the given id otherwise. It becomes the
     * WebViewFactory cache id or the compass jsCallbackID.
     */
    private final int instanceId;
    private String pageUrl;
    private boolean preload;
    private WebViewWrapper webView;

    public LiveH5InteractWebView(@NonNull Context context) {
        super(context);
        this.instanceId = hashCode();
    }

    public LiveH5InteractWebView(@NonNull Context context, int id, String pageUrl2) {
        super(context);
        this.pageUrl = pageUrl2;
        this.instanceId = id;
    }

    /**
     * Returns true for every view, since acceptView always returns true.
     */
    public static boolean consumeLongClick(View v) {
        return acceptView(v);
    }

    static IULiveWebView.CallBack getCallback(LiveH5InteractWebView x0) {
        return x0.callback;
    }

    static String getPageUrl(LiveH5InteractWebView x0) {
        return x0.pageUrl;
    }

    static WebViewWrapper getWebViewWrapper(LiveH5InteractWebView x0) {
        return x0.webView;
    }

    private static boolean acceptView(View v) {
        return true;
    }

    @Override
    public void destroy() {
        // In the compass case only the container is destroyed and the field nulled; destroyWebView
        // is called only on the plain path. The webView field is not cleared on either path.
        if (this.compassContainer != null) {
            CompassContainer compassContainer2 = this.compassContainer;
            compassContainer2.destroy();
            this.compassContainer = null;
        } else {
            WebViewWrapper webViewWrapper = this.webView;
            if (webViewWrapper != null) {
                webViewWrapper.destroyWebView();
            }
        }
    }

    @Override
    public void evaluateJavascript(String js) {
        // Before loadUrl has built the wrapper, scripts are dropped and any result callback is
        // never called.
        WebViewWrapper webViewWrapper = this.webView;
        if (webViewWrapper != null) {
            webViewWrapper.evaluateJs(js, (ValueCallback<String>) null);
        }
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> result) {
        WebViewWrapper webViewWrapper = this.webView;
        if (webViewWrapper != null) {
            webViewWrapper.evaluateJs(js, result);
        }
    }

    public WebViewWrapper getWebView() {
        return this.webView;
    }

    @Override
    public boolean isDestroyed() {
        WebViewWrapper webViewWrapper = this.webView;
        // Reports false while no wrapper exists yet.
        return webViewWrapper != null && webViewWrapper.isDestroyed();
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.webView == null) {
                PluginConfig al = NezhaPlugins.createDefaultPlugins();
                // The theme plugin is removed from the default plugin set before either kind of
                // web view is built.
                al.getPlugins().remove(QKThemePlugin.class);
                boolean enable = CmsConfig.getBoolean("evvevel_h5_interact_web_compass_enable", true);
                int cacheId = this.instanceId;
                if (enable && CompassController.getInstance().isCompassUrl(url)) {
                    this.compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getContext(), url);
                    // If the manager returns no container, one is constructed directly for the
                    // same URL.
                    if (this.compassContainer == null) {
                        this.compassContainer = new CompassContainer(AppContextHolder.getContext(), url);
                    }
                    HashMap<String, Object> intents = new HashMap<>();
                    intents.put("sync", true);
                    intents.put("jsCallbackID", Integer.valueOf(cacheId));
                    intents.put("canUsePrerender", CmsConfig.getBoolean("evvevel_h5_interact_web_compass_prerender_enable", true));
                    intents.put("config", al);
                    CompassWebView webView2 = (CompassWebView) WebViewManager.getInstance().get(AppContextHolder.getContext(), url, null, intents);
                    this.compassContainer.setWebView(webView2);
                    this.webView = webView2.getWebViewWrapper();
                    if (!TextUtils.isEmpty(this.pageUrl)) {
                        // Creation is reported to stats only with a page URL, along with whether
                        // the compass view was prerendered.
                        LiveStatTracker.statWebViewCreated(this.pageUrl, true, webView2.isPrerender());
                    }
                } else {
                    this.webView = WebViewFactory.create(getContext(), true, cacheId, al);
                }
                // Both paths share this setup: a transparent background, the shared long-click
                // listener, the feature setting off, hidden scrollbars, the client callback and a
                // view added at match_parent in both directions.
                this.webView.setCoreViewBackgroundColor(0);
                this.webView.setLongClickListener(new WebLongClickListener());
                this.webView.getWebViewSetting().setFeatureEnabled(false);
                this.webView.setVerticalScrollBarEnabled(false);
                this.webView.setHorizontalScrollBarEnabled(false);
                this.webView.setWebViewCallback(new LiveH5InteractWebViewClient(this, this.webView));
                addView(this.webView, -1, -1);
            }
            if (this.webView != null) {
                String loadUrl = url;
                // In preload mode, disabled_prerender=1 is appended to every URL loaded, including
                // ones loaded after the first.
                if (this.preload) {
                    loadUrl = URLUtil.appendParam(url, "disabled_prerender", "1", true);
                }
                this.webView.loadPageUrl(loadUrl);
            }
        }
    }

    @Override
    public void setCallback(IULiveWebView.CallBack callback2) {
        this.callback = callback2;
    }

    public void setPreload(boolean preload2) {
        // The flag only affects later loadUrl calls and does not reload a page already shown.
        this.preload = preload2;
    }
}
