/*
 * Routes WebView client callbacks for an AirShip web view to its host, its feature objects and
 * app-wide services. Page start, finish, history and error callbacks are forwarded to the host
 * together with its compass web view. A finished page also updates history statistics, script
 * injection, page-view statistics and one-time cloud-save setup. Requests are served first from
 * local resources, then from the web cache. Link clicks pass through a chain of handlers, and a
 * link that none of them claims goes back to the web view, to external URL handling or to the
 * search helper.
 */
package com.alrivik.feature.airship.widget.webview.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;

import app.bridge.BrivaNixCacheBridge;
import app.bridge.WebCameraUrlFilter;
import app.cloudconfig.CloudSaveEntryManager;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.business.channel.QuarkLinkHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;
import com.alrivik.feature.bookmarkhis.history.HistoryStatistics;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.ucache.dataprefetch.DataPrefetchHelper;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.BaseWebViewClient;
import com.alrivik.feature.webwindow.webview.WebViewErrorStats;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewReloadManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.request.DeeplinkRouter;

import externalapp.ExternalAppOpener;

import externalurl.ExternalUrlHandler;

import exturl.ExtUrlHandler;

import java.net.URLEncoder;
import java.util.HashMap;

import app.bandwidth2.LocalResourceHandler;

import scheme.SchemeUrlHandler;

import zaldanix.TurboManager;

import host.HostServicesRegistry;

import specialurl.SpecialUrlHandler;

import webcache.BrivanixCacheInterceptor;

import webfeature.WebFeatureProvider;

public class WebViewClientImpl extends BaseWebViewClient {
    private Context context;
    private ExternalUrlHandler externalHandler;
    private AirShipWebViewHost host;
    private boolean firstPage = true;
    private WebFeatureProvider callback;

    public WebViewClientImpl(Context context, WebFeatureProvider callback, AirShipWebViewHost host, WebViewPageListener webViewPageListener) {
        super(webViewPageListener);
        this.context = context;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webview, String url, boolean isReload) {
        // Passes the host's compass web view instead of the WebView argument; page start, finish
        // and error forwarding do the same.
        host.doUpdateVisitedHistory(host.getCompassWebView(), url, isReload);
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        host.onPageFinished(host.getCompassWebView(), url);
        // History is updated only for a non-empty URL; the statistics below still run, and a
        // failure there is caught.
        if (!TextUtils.isEmpty(url)) {
            HistoryStatistics.getInstance().onPageVisited(webview.getTitle(), URLUtil.getHost(url));
        }
        this.callback.getInjectFeature().onPageFinished(webview, url);
        if (firstPage) {
            firstPage = false;
        }
        ApolloSoManager.getInstance().onPageFinished();
        CloudSaveEntryManager.getInstance().initOnce();
        // Any failure while building the page-view event, such as encoding a null URL, is
        // swallowed, so the callback still returns normally.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", URLEncoder.encode(url, "UTF-8"));
            params.put("host", URLUtil.getHost(url));
            params.put("title", webview.getTitle());
            params.put("ref", "");
            params.put("pv_type", "1");
            StatAgent.onEvent(19999, WebWindowConstants.PAGE_VIEW_EVENT, params);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap icon) {
        super.onPageStarted(webview, url, icon);
        host.onPageStarted(host.getCompassWebView(), url, icon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebViewErrorStats.statReceivedError(errorCode, description, failingUrl);
        host.onReceivedError(host.getCompassWebView(), errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // The auth request is handled on a posted task rather than inline. Inside it, host is the
        // auth host string parameter, which shadows the field of the same name.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewClientImpl.this.callback.getWebViewFeatures().onReceivedHttpAuthRequest(handler, host, realm);
            }
        });
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Statistics are recorded first; then the features get the raw error, and afterwards the
        // same handler together with the window host.
        WebViewErrorStats.statSslError(error);
        this.callback.getWebViewFeatures().onReceivedSslError(view, handler, error);
        this.callback.getWebViewFeatures().handleSslError(view, handler, host);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true tells the WebView the lost renderer was handled, so the default crash
        // does not follow; with no view nothing can be reloaded, and false is returned.
        if (view != null) {
            WebViewReloadManager.getInstance().handleRenderProcessGone(view);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Local resources win; the cache is consulted only when the local handler returns null,
        // and null from both lets the WebView fetch the request normally.
        WebResourceResponse response = LocalResourceHandler.intercept(request);
        if (response == null) {
            ((BrivaNixCacheBridge) HostServicesRegistry.getInstance().getWebCache()).getClass();
            response = BrivanixCacheInterceptor.interceptRequest(request);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        // Scripts for the target URL are injected before any handler runs, so injection happens
        // even for links a handler consumes.
        JsInjector injector = this.callback.getInjectFeature().getJsInjector();
        injector.injectForUrl(null, host.getWebView(), url);
        // Each handler below that returns true consumes the link and ends processing; prefetching
        // starts only for links the first two handlers decline.
        if (((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url)) {
            return true;
        }
        if (QuarkLinkHelper.handleLinkString(url)) {
            return true;
        }
        DataPrefetchHelper.prefetch(url);
        if (SpecialUrlHandler.handle(url)) {
            return true;
        }
        if (TurboManager.getInstance().checkPageJump(view.getUrl(), url)) {
            return true;
        }
        if (SchemeUrlHandler.handle(url)) {
            return true;
        }
        WebCameraUrlFilter filter = (WebCameraUrlFilter) HostServicesRegistry.getInstance().getOpenHandler();
        if (filter.isCameraUrl(url)) {
            return true;
        }
        // The host is told of every link that reaches this point; its result does not change the
        // decision.
        host.onOverrideUrl(view, url);
        this.callback.getCommonFeature().getClass();
        WebBackForwardList backforwardList = view.copyBackForwardList();
        if (backforwardList == null || backforwardList.getSize() == 0 || TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                // http|s/BOM开头的URL，WebCore自己会处理
                return false;
            }
            // For ext: links, ExtUrlHandler decides, and its result is returned as it is.
            if (url.startsWith("ext:")) {
                return ExtUrlHandler.handle(view, url);
            }

            // Created on first need and reused. Links it declines go to the external app opener
            // with the back URL and the current page URL, and in both cases the WebView does not
            // load them.
            if (null == externalHandler) externalHandler = new ExternalUrlHandler(context);
            if (!externalHandler.handle(view, url, host.getBackUrl())) {
                ExternalAppOpener.getInstance().open(context, host.getBackUrl(), view.getUrl(), url);
            }

            return true;
        } else {
            // Uses the current page's original URL as the source; returning true keeps the WebView
            // from loading the link directly.
            SearchWebHelper.loadSearchUrl(view.getOriginalUrl(), url);
            return true;
        }
    }
}
