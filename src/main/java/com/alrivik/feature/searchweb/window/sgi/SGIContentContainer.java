/*
 * Wraps one content web view in the window's layout and tracks its load state in the inherited
 * currentState. That state is 1 from loadUrl or a page start, 2 after a page finishes and -1 after
 * release. It also keeps the last loaded or committed url in the inherited currentUrl, which an
 * empty loadUrl reloads. The two anonymous listeners read the window and presenter when each event
 * arrives, so they follow whichever presenter the window has by then. Pre-render goes through the
 * engine's PrerenderHandler, which is reached through the web view on every call.
 */
package com.alrivik.feature.searchweb.window.sgi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.PrerenderHandler;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.WebViewBinder;
import com.alrivik.feature.searchweb.window.BaseContentContainer;
import com.alrivik.feature.webwindow.injection.JsInjector;

import java.util.HashMap;
import java.util.Map;

import factory.ContentWebViewFactory;
import webview.AbstractWebViewListener;
import webview.WebViewEventListener;

/**
 * The content of a search (SGI) window: one content web view filling the window. It loads the
 * window's urls, hands the page events to the window and its presenter, and starts and commits
 * the pre-render of the next result page in the web view's engine.
 */
public class SGIContentContainer extends BaseContentContainer<SGIWebWindow> {

    /** commitPreRender: the pre-rendered page is shown. */
    public static final int PRERENDER_COMMITTED = 0;
    /** commitPreRender: no pre-render was started for the url, or the engine has none. */
    public static final int PRERENDER_NOT_FOUND = -200;

    // Set from init(), which runs in the base constructor: no initializers here.
    private ContentWebView mainContentWebView;
    private JsInjector jsInjector;

    public SGIContentContainer(@NonNull Context context, SGIWebWindow window) {
        super(context, window);
    }

    @Override
    protected void init() {
        // A second call keeps the existing web view and injector instead of creating and adding
        // another view.
        if (mainContentWebView != null) {
            return;
        }
        // The listeners are passed before the view is added, so page events can reach this
        // container as soon as the web view exists.
        mainContentWebView = ContentWebViewFactory.create(getContext(), true, getEventListener(), getWebCallback());
        jsInjector = new JsInjector();
        addView(mainContentWebView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private WebViewEventListener getEventListener() {
        return new WebViewEventListener() {
            @Override
            public boolean isPageReady() {
                // Only onPageFinished sets 2, so the page counts as ready from a finished load
                // until the next start, load or release.
                return currentState == 2;
            }

            @Override
            public boolean isFullscreen() {
                return false;
            }

            @Override
            public boolean isCustomStatEnabled() {
                return true;
            }

            @Override
            public Map<String, String> getCustomStatData(String eventName) {
                // Before a window or presenter exists, stats get an empty map; afterwards each
                // event carries the trace map built from the presenter's current trace id.
                if (window == null || window.getPresenter() == null) {
                    return new HashMap<>();
                }
                return TraceHelper.buildWvTraceMap(window.getPresenter().getTraceId());
            }

            @Override
            public void onCompassPageEvent(ICompassWebView view, String type, boolean isMainFrame, int state) {
            }
        };
    }

    private AbstractWebViewListener getWebCallback() {
        return new AbstractWebViewListener() {
            @Override
            public void updateMenuItems(HashMap<String, String> data) {
            }

            @Override
            public WebViewBinder.PictureViewCallback getPictureViewCallback() {
                return window.getPictureViewerHelper();
            }

            @Override
            public boolean isCurrentWindow() {
                return window.isCurrentWindow();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a presenter this returns false, so the engine handles the url itself.
                return window.getPresenter() != null && window.getPresenter().shouldOverrideWebUrl(view, url);
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                currentState = 1;
                window.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentState = 2;
                window.onPageFinished(url);
                // The window is told first, then the presenter gets the same finish together with
                // the WebView it came from.
                if (window.getPresenter() != null) {
                    window.getPresenter().onPageFinishedForView(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                window.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onMessage(WebView webView, int id, Object object) {
                if (window.getPresenter() != null) {
                    window.getPresenter().onWebViewEvent(webView, id, object);
                }
            }
        };
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /** Loads url (the last url when empty) with the given request headers (may be null). */
    public void loadUrl(String url, Map<String, String> headers) {
        // An empty url reloads the last one. For example, after loadUrl("a") a call to loadUrl("")
        // loads "a" again. If both are empty, or the web view has been released, nothing changes,
        // not even the state.
        String loadUrl = TextUtils.isEmpty(url) ? currentUrl : url;
        if (TextUtils.isEmpty(loadUrl) || mainContentWebView == null) {
            return;
        }
        // The url and state are stored before loading, so isPageReady is false until this load
        // finishes and a later empty call repeats this url.
        currentUrl = loadUrl;
        currentState = 1;
        // An empty header map is treated like null and goes through the plain load.
        if (headers == null || headers.isEmpty()) {
            mainContentWebView.loadUrl(loadUrl);
        } else {
            mainContentWebView.loadUrlWithHeaders(loadUrl, headers);
        }
    }

    public void reload() {
        if (mainContentWebView != null && mainContentWebView.getWebView() != null) {
            mainContentWebView.getWebView().reload();
        }
    }

    /** As in the search window: the content web view goes on (resumes) from its current page. */
    public void pruneForwardHistory() {
        if (mainContentWebView != null) {
            mainContentWebView.onResume();
        }
    }

    public void onWindowStateChange(byte state) {
        if (mainContentWebView != null) {
            mainContentWebView.onWindowStateChange(state);
        }
    }

    public void onThemeChanged() {
        if (mainContentWebView != null) {
            mainContentWebView.onThemeChanged();
        }
    }

    public boolean isShowingErrorPage() {
        return mainContentWebView != null && mainContentWebView.isShowingErrorPage();
    }

    /**
     * Returns null when the web view has been released or the engine offers no extension. Both
     * callers treat null as failure.
     */
    private PrerenderHandler getPrerenderHandler() {
        if (mainContentWebView == null || mainContentWebView.getWebView() == null) {
            return null;
        }
        UCExtension extension = mainContentWebView.getWebView().getUCExtentsion();
        return extension != null ? extension.getPrerenderHandler() : null;
    }

    /** Starts rendering url ahead in the engine; false when it cannot. */
    public boolean startPreRender(String url) {
        PrerenderHandler handler = getPrerenderHandler();
        if (handler == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // A url that already has a pre-render is not added again, yet the method still returns
        // true, so repeat calls for the same url succeed without a duplicate.
        if (!handler.hasPrerender(url)) {
            // The page currently loaded is passed as the referring url of the pre-render.
            handler.addPrerender(url, currentUrl, SearchWindowUtil.getLoadOptions(), 0, 0);
        }
        return true;
    }

    /** Shows the page rendered ahead for url: {@link #PRERENDER_COMMITTED} or {@link #PRERENDER_NOT_FOUND}. */
    public int commitPreRender(String url) {
        PrerenderHandler handler = getPrerenderHandler();
        if (handler == null || url == null) {
            return PRERENDER_NOT_FOUND;
        }
        if (handler.commitPrerender(url)) {
            // The committed page is now shown, so it becomes the url that an empty loadUrl
            // reloads; the load state is left as it was.
            currentUrl = url;
            return PRERENDER_COMMITTED;
        }
        return PRERENDER_NOT_FOUND;
    }

    @Override
    public void release() {
        if (mainContentWebView != null) {
            mainContentWebView.onDestroy();
        }
        mainContentWebView = null;
        // After release, isPageReady is false, getMainContentWebView returns null and every web
        // view call here becomes a no-op.
        currentState = -1;
    }

    public void destroy() {
        release();
        // Release alone leaves the destroyed web view's view in the layout; destroy also removes
        // it.
        removeAllViews();
    }

    @Override
    public ContentWebView getMainContentWebView() {
        return mainContentWebView;
    }

    @Override
    public JsInjector getJSTOInjector() {
        return jsInjector;
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }
}
