package com.uc.compass.page;

import android.view.View;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

/** One page of a Compass container: its view, its web view, loading, scripts and lifecycle. */
public interface ICompassPage extends WebCompass.ILifecycle {

    /** Hears the page's web view being made and its requests. */
    interface IPageClient {
        void onWebViewCreated(ICompassWebView webView);

        void didOverscroll(ICompassPage page, int overscrollX, int overscrollY);

        /** A response for the request, or null to let the page load it. */
        WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request);
    }

    /** What the page asks of its container. */
    interface IPageCallback {
        /** The page asks for its container to be closed. */
        void finishContainer();
    }

    View getView();

    ICompassWebView getWebView();

    String getUrl();

    /** The page's info from the manifest. */
    @Deprecated
    CompassPageInfo getPageInfo();

    void loadUrl(String url);

    void loadUrl(LoadUrlParams params);

    void evaluateJavascript(String script);

    void injectT0JS(String script);

    /** Injects the script at T0; isPending queues it until the web view's JS core is ready. */
    void injectT0JS(String script, boolean isPending);

    boolean onBackPressed();

    void onHandleBackEvent();

    void setClient(IPageClient client);

    void setPageCallback(IPageCallback callback);

    void destroy();
}
