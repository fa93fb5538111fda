/*
 * Serves one window's web view client callbacks: page start and finish, history updates, errors,
 * HTTP auth, SSL, render process loss, resource interception and URL loading. Lifecycle callbacks
 * go to the BackupStatHelper superclass first, then to the container, and the WebClientListener
 * supplies the page, auth and common helpers used along the way. shouldOverrideUrlLoading runs a
 * fixed chain of handlers where the first one that claims the URL ends the call with true. After
 * the chain, web schemes load in place and other schemes go to external apps. Each overridden
 * method first defers to this class's surgeon hook when it supports that method's id.
 */
package com.alrivik.feature.searchweb.webview.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.business.channel.ChannelLinkHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.history.HistoryStatistics;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.features.CommonStatParams;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.feature.webwindow.webview.WebViewReloadManager;
import com.alrivik.feature.webwindow.webview.BackupStatHelper;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.DeleteButtonVisibilityListener;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.bridge.WebCameraUrlFilter;

import app.bandwidth2.LocalResourceHandler;

import app.rallelia.ResourcePrefetcher;

import app.request.DeeplinkRouter;

import app.cloudconfig.CloudSaveEntryManager;

import externalapp.AssetBatchRunnable;

import host.HostServicesRegistry;

import zaldanix.TurboManager;

import webcache.BrivanixCacheInterceptor;

import webclient.WebClientListener;

import webview.WebViewEventListener;
import webview.WebWindowView;

import scheme.ExternalSchemeHandler;

import exturl.ExtUrlHandler;

import urlfilter.UrlInterceptor;

import errorpage.ErrorHandler;

import urlhandler.AppBarOffsetListener;
import urlhandler.BackupSubCardListener;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Routes web view client callbacks to the container and to the feature objects from
 * WebClientListener. Several callbacks cast the container to ContentWebView, so it must be one.
 */
public class WebViewClientImpl extends BackupStatHelper {

    /**
     * This class's own hook field, so its ids are independent of those used in WebViewFeatures.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Starts true and is cleared by the first onPageFinished whose flag step is not taken by hook
     * 9.
     */
    private boolean firstLoad = true;
    /**
     * Created lazily by getExternalHandler and reused for every later non-web URL.
     */
    private ExternalSchemeHandler externalHandler;
    private Context context;
    private WebWindowView webContainer;
    private WebViewEventListener webViewCallbacks;
    private WebClientListener webFeatures;

    /**
     * pageLoadCallback is kept only by the superclass; the other arguments are stored for the
     * callbacks below.
     */
    public WebViewClientImpl(Context context, WebClientListener feature, WebWindowView container, WebViewEventListener webViewCallbacks, final WebViewPageListener pageLoadCallback) {
        super(pageLoadCallback);
        this.context = context;
        this.webContainer = container;
        this.webViewCallbacks = webViewCallbacks;
        this.webFeatures = feature;
    }

    /**
     * Static accessor used by the HTTP auth Runnable to reach webFeatures from inside the
     * anonymous class.
     */
    static WebClientListener getWebFeatures(WebViewClientImpl impl) {
        return impl.webFeatures;
    }

    @Override
    public void doUpdateVisitedHistory(WebView w, String u, boolean r) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this, w, u, Boolean.valueOf(r)});
        } else {
            ((ContentWebView) this.webContainer).onLoadStateChanged(w, u, r);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, view, url});
            return;
        }
        // The superclass handles the finish before the container's title update, history, page
        // feature and stats.
        super.onPageFinished(view, url);
        ((ContentWebView) this.webContainer).onTitleChanged(url);
        // History gets the title and only the host; a null or empty URL records nothing.
        if (!TextUtils.isEmpty(url)) {
            String host = URLUtil.getHost(url);
            HistoryStatistics.getInstance().recordVisit(view.getTitle(), host);
        }
        this.webFeatures.getPageFeature().onPageFinished(view, url);
        // Hook 9 can replace just the firstLoad step, leaving the loads and stats below in place.
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "9")) {
            iSurgeon2.surgeon$dispatch("9", new Object[]{this});
        } else if (this.firstLoad) {
            this.firstLoad = false;
        }
        // Both calls run on every finished page, not only the first.
        ApolloSoManager.getInstance().tryLoad();
        CloudSaveEntryManager.getInstance().initOnce();
        // Page-view event with the URL encoded as UTF-8, an empty ref and pv_type "1". Any
        // exception in the block, for example encoding a null URL, drops the event and leaves page
        // handling unaffected.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", URLEncoder.encode(url, "UTF-8"));
            params.put("host", URLUtil.getHost(url));
            params.put("title", view.getTitle());
            params.put("ref", "");
            params.put("pv_type", "1");
            StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_VIEW, params);
        } catch (Exception e) {
            // page view statistics are best effort
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this, view, url, favicon});
        } else {
            // The superclass sees the start before the container receives the URL and favicon.
            super.onPageStarted(view, url, favicon);
            ((ContentWebView) this.webContainer).onFaviconChanged(url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, view, Integer.valueOf(errorCode), description, failingUrl});
            return;
        }
        // The error is counted before the container handles it.
        DeleteButtonVisibilityListener.statReceivedError(errorCode, description, failingUrl);
        ((ContentWebView) this.webContainer).onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, view, handler, host, realm});
        } else {
            // The handler, host and realm are captured and the auth step is posted to the UI
            // thread; the callback itself returns at once.
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "1")) {
                        iSurgeon2.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    // The auth feature is looked up when the Runnable runs, not when the request
                    // arrived.
                    CommonStatParams authFeature = WebViewClientImpl.getWebFeatures(WebViewClientImpl.this).getHttpAuthFeature();
                    authFeature.handleHttpAuthRequest(handler, host, realm);
                }
            });
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, view, handler, error});
            return;
        }
        // Three steps in order: count the error, record it on the auth feature, then let that
        // feature decide with the container.
        DeleteButtonVisibilityListener.statSslError(error);
        this.webFeatures.getHttpAuthFeature().recordSslError(view, handler, error);
        this.webFeatures.getHttpAuthFeature().handleSslError(view, handler, this.webContainer);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this, view, detail})).booleanValue();
        }
        // After scheduling a reload, true reports the lost render process as handled; with a null
        // view, false leaves it to the web view's default handling.
        if (view != null) {
            WebViewReloadManager.getInstance().reload(view);
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest p1) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (WebResourceResponse) iSurgeon.surgeon$dispatch("4", new Object[]{this, webView, p1});
        }
        // The local handler wins; only when it returns null is the cache interceptor asked, and
        // its result, null included, is returned as is.
        WebResourceResponse response = LocalResourceHandler.interceptRequest(p1);
        return response == null ? BrivanixCacheInterceptor.interceptRequest(p1) : response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, view, request})).booleanValue();
        }
        String initialUrl = request.getUrl().toString();
        // The JS injector is told about every URL before any handler runs, even if hook 2 below
        // takes over the rest.
        this.webFeatures.getPageFeature().getJsInjector().onUrlLoading(null, this.webContainer.getWebView(), initialUrl);
        ISurgeon iSurgeon2 = $surgeonFlag;
        // Hook 2 replaces the whole handler chain while the injector notification above still
        // happens locally.
        if (InstrumentAPI.support(iSurgeon2, "2")) {
            return ((Boolean) iSurgeon2.surgeon$dispatch("2", new Object[]{this, view, request})).booleanValue();
        }
        String url = request.getUrl().toString();
        // From here each handler may claim the URL; the first that returns true ends the call and
        // later handlers never see it.
        if (((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url)) {
            return true;
        }
        if (ChannelLinkHelper.handleLinkString(url)) {
            return true;
        }
        // Prefetch runs for every URL that reaches this point, including URLs a later handler then
        // claims.
        ResourcePrefetcher.prefetch(url);
        if (ErrorHandler.handleUrl(url)) {
            return true;
        }
        if (TurboManager.getInstance().checkPageJump(view.getUrl(), url)) {
            return true;
        }
        if (UrlInterceptor.intercept(url)) {
            return true;
        }
        if (((WebCameraUrlFilter) HostServicesRegistry.getInstance().getOpenHandler()).isCameraUrl(url)) {
            return true;
        }
        if (AppBarOffsetListener.getInstance().handleUrl(this.context, url, view.getUrl())) {
            return true;
        }
        if (BackupSubCardListener.getInstance().handleUrl(this.context, view, url)) {
            return true;
        }
        if (((ContentWebView) this.webContainer).shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (this.webFeatures.getCommonFeature().interceptUrl(view, url, request)) {
            return true;
        }
        if (!TextUtils.isEmpty(url)) {
            // http, https and javascript URLs load in place. For ext: URLs, the result of
            // ExtUrlHandler decides.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:") || url.startsWith("ext:")) {
                if (url.startsWith("ext:")) {
                    return ExtUrlHandler.handle(view, url);
                }
                return false;
            }
            // Any other scheme is handed to an external app
            ExternalSchemeHandler v = getExternalHandler();
            // The back URL lets the external handler relate the jump to the page it came from.
            if (v.handleUrl(view, url, this.webContainer.getBackUrl())) {
                return true;
            }
            WebWindowView webWindowView = this.webContainer;
            // When the external handler declines, the app-opening fallback runs and true is
            // returned regardless, so the web view never loads a non-web scheme itself.
            AssetBatchRunnable.getInstance().openExternalApp(this.context, webWindowView.getBackUrl(), view.getUrl(), url);
            return true;
        }
        return false;
    }

    /**
     * Builds the handler on first use with this client's context and returns the cached one
     * afterwards, unless hook 3 supplies it.
     */
    private ExternalSchemeHandler getExternalHandler() {
        ExternalSchemeHandler v;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            v = (ExternalSchemeHandler) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            if (this.externalHandler == null) {
                this.externalHandler = new ExternalSchemeHandler(this.context);
            }
            v = this.externalHandler;
        }
        return v;
    }
}
