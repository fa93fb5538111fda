/*
 * Compass web-view client for a study result page. Each page-finished, error and web-view event
 * first runs the superclass handling, then is forwarded to the CompassResultWebView given at
 * construction, unwrapped to its underlying WebView. Kernel events 5 to 8 also trigger load start,
 * load stop, resume and pause callbacks after the generic event. Resource requests are answered by
 * LocalResourceHandler first and by BrivanixCacheInterceptor otherwise.
 */
package webview.listener;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.CompassWebViewClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView;
import com.alrivik.feature.study.result.study.framework.webview.CompassResultWebView;

import webcache.BrivanixCacheInterceptor;

import org.jetbrains.annotations.Nullable;

import app.bandwidth2.LocalResourceHandler;

public final class CompassResultWebViewClient extends CompassWebViewClient {

    /**
     * May be null, so every forward checks it; CompassResultWebView is used here as an
     * AbsStudyResultWebView.
     */
    @Nullable
    private CompassResultWebView resultWebView;

    public CompassResultWebViewClient(@Nullable CompassResultWebView webView) {
        this.resultWebView = webView;
    }

    @Override
    public void onPageFinished(@Nullable ICompassWebView web_view, @Nullable String s) {
        super.onPageFinished(web_view, s);
        AbsStudyResultWebView webView = this.resultWebView;
        if (webView != null) {
            // A null Compass view is passed on as a null WebView rather than skipped.
            webView.onPageFinished(web_view != null ? web_view.getWebView() : null, s);
        }
    }

    @Override
    public void onReceivedError(@Nullable ICompassWebView web_view, int errorCode, @Nullable String description, @Nullable String failingUrl) {
        super.onReceivedError(web_view, errorCode, description, failingUrl);
        AbsStudyResultWebView webView = this.resultWebView;
        if (webView != null) {
            webView.onReceivedError(web_view != null ? web_view.getWebView() : null, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onWebViewEvent(@Nullable ICompassWebView web_view, int what, @Nullable Object extra) {
        super.onWebViewEvent(web_view, what, extra);
        AbsStudyResultWebView webView = this.resultWebView;
        if (webView != null) {
            // The generic event goes out first, before any dedicated callback below.
            webView.onWebViewEvent(web_view != null ? web_view.getWebView() : null, what, extra);
        }
        // kernel event ids 5-8 are forwarded to dedicated callbacks
        switch (what) {
            // Event 5 maps to onLoadStart, 6 to onLoadStop, 7 to onWebResume and 8 to onWebPause;
            // other ids get only the generic forward.
            case 5 -> {
                if (webView != null) {
                    webView.onLoadStart();
                }
            }

            case 6 -> {
                if (webView != null) {
                    webView.onLoadStop();
                }
            }

            case 7 -> {
                if (webView != null) {
                    webView.onWebResume();
                }
            }

            case 8 -> {
                if (webView != null) {
                    webView.onWebPause();
                }
            }

            default -> {
            }
        }
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@Nullable ICompassWebView webView, @Nullable WebResourceRequest webResourceRequest) {
        // A non-null local response wins; otherwise whatever the cache interceptor returns,
        // possibly null, is used.
        WebResourceResponse response = LocalResourceHandler.handleRequest(webResourceRequest);
        if (response == null) {
            return BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
        }
        return response;
    }
}
