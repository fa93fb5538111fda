/*
 * Declares the contract of a Compass web view: its Android and WebView views, JS bridge, loading,
 * script injection, layout, snapshot and lifecycle, plus nested callback interfaces for load
 * events, extension events, sub-frame events and prerendering. A client is installed with
 * setClient and read back with getClient. Most IClient callbacks take the ICompassWebView, so the
 * client can tell which view an event came from. onReload, checkResourceResult, didOverscroll and
 * getEmbedView carry no view. populateErrorPage takes the underlying WebView instead.
 */
package com.uc.compass.export.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.IntDef;

import com.uc.compass.base.OnWebScrollEventListener;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.PrerenderHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * A web view of the Compass container: the page's view, its JS bridge, and the client that hears
 * the page's load events.
 */
public interface ICompassWebView {

    /** How an intercepted resource was served: from a matched offline package, or by any interceptor. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ResourceType.MATCHED, ResourceType.INTERCEPTED})
    @interface ResourceType {
        // Plain int constants. The IntDef has SOURCE retention, so it only lets lint check values
        // passed where @ResourceType is required, such as the type of onHitResource; nothing is
        // checked at run time.
        int MATCHED = 1;
        int INTERCEPTED = 2;
    }

    /** The load events of a Compass web view. */
    interface IClient {
        void onPageStarted(ICompassWebView view, String url, Bitmap favicon);

        void onPageFinished(ICompassWebView view, String url);

        void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl);

        void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload);

        void onProgressChanged(ICompassWebView view, int progress);

        void onReceivedTitle(ICompassWebView view, String title);

        void onReload();

        void onWebViewLoading(ICompassWebView view, String url);

        /**
         * Unlike most callbacks here, it returns a value to the caller: a boolean for a URL load,
         * and a response or none for an intercepted request.
         */
        boolean onUrlLoading(ICompassWebView view, WebResourceRequest request);

        WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request);

        void checkResourceResult(WebResourceRequest request, WebResourceResponse response);

        void didOverscroll(int deltaX, int deltaY);

        IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container);

        /**
         * Gets the raw com.uc.webview WebView rather than the Compass wrapper that the other
         * callbacks take.
         */
        String populateErrorPage(WebView view, String url, int errorCode, String description);

        void onWebViewEvent(ICompassWebView view, int eventCode, Object data);
    }

    /** Further events a client may take: resource hits, interception, stats, pause and destroy. */
    interface IExtensionClient {
        /**
         * type is one of the ResourceType values, 1 for MATCHED or 2 for INTERCEPTED.
         */
        void onHitResource(ICompassWebView view, String url, boolean isMainFrame, @ResourceType int type);

        boolean isInterceptEnabled(ICompassWebView view, WebResourceRequest request);

        Map<String, String> getCustomStatData(String url);

        void onBeforeDestroy(ICompassWebView view);

        void onPause(ICompassWebView view);
    }

    /** Sub-frame events of a page. */
    interface IFrameClient {
        void onFrameCreated(ICompassWebView view, String frameUrl);

        void onFrameDeleted(ICompassWebView view, String frameUrl);
    }

    /** A web view that can prerender pages. */
    interface IPrerenderProvider {
        void addPrerender(String url, String referer, int priority, int flag, PrerenderHandler.PrerenderClient client);

        /**
         * Differs from the first overload in taking JS code, a zcache value and a map where that
         * one takes a referer.
         */
        void addPrerender(String url, String jsCode, int priority, int flag, int zcache, Map<String, String> refMap,
                PrerenderHandler.PrerenderClient client);
    }

    View getView();

    /**
     * getView gives the Android view to place in a layout; this gives the com.uc.webview WebView
     * itself, for callers that need its own API.
     */
    WebView getWebView();

    IClient getClient();

    void setClient(IClient client);

    ICompassJSBridge getJSBridge();

    boolean isPrerender();

    void loadUrl(String url, Map<String, String> headers);

    void loadData(String html, String baseUrl);

    void reload();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    void evaluateJavascript(String script);

    /**
     * The same as the single-argument form, with a callback that receives the script's result as
     * text.
     */
    void evaluateJavascript(String script, ValueCallback<String> callback);

    void injectT0JS(String script);

    /**
     * The single-argument form takes no persistent flag.
     */
    void injectT0JS(String script, boolean persistent);

    void addJavascriptInterface(Object object, String name);

    void addOnScrollEventListener(OnWebScrollEventListener listener);

    /**
     * Places the view into parent with the given layout params; type is passed through as a plain
     * int.
     */
    void attach(ViewGroup parent, int type, ViewGroup.LayoutParams layoutParams);

    void addView(View view);

    void removeView(View view);

    void setBackgroundColor(int color);

    void setEnableInnerHorizontalScroll(boolean enable);

    Bitmap requestSnapshot();

    void pause();

    void resume();

    /**
     * pause, resume and destroy are the lifecycle calls of the view.
     */
    void destroy();
}
