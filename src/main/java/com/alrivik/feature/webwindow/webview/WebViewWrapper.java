/*
 * Builds one engine web view in the constructor and keeps it as the wrapper's only full-size
 * child; most page calls are then forwarded to it after a check for a missing or destroyed view.
 * Changes to the settings object come back through its change listener into applySettings, which
 * pushes zoom, cache, scrollbar and background values to the engine view in one pass. Page start
 * and finish update loadedUrl and pageLoaded before the feature callback hears them, and at page
 * start the callback injects its scripts, while the engine extension pulls provider scripts
 * through collectInjectJs. Selection calls run short page scripts and cache the text they return.
 * destroyWebView is one-way and turns the load and script calls into no-ops.
 */
package com.alrivik.feature.webwindow.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.base.jssdk.JsApiManager;
import com.uc.base.jssdk.JsApiManagerFactory;
import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view that hosts one engine web view ({@link WebViewImpl}) for a feature. It creates the web
 * view from {@link WebViewParams}, installs the clients that the feature's {@link WebViewCallback}
 * makes, tells the lifecycle listeners when the engine view and the wrapper exist, and passes the
 * page calls (load, navigation, script, selection, capture) to the engine view. Page events go to
 * the callback, whose scripts are injected when a page starts.
 */
public class WebViewWrapper extends FrameLayout implements BindProgressDialog {

    /** Told when the engine view and then the wrapper exist; implement the events you need. */
    public interface WebViewLifecycleListener {
        /**
         * Called first, right after the engine view is made and before it is added to the wrapper,
         * given its client or given its settings.
         */
        default void onWebViewImplCreated(WebViewImpl webView) {
        }

        default void onWebViewCreated(WebViewImpl webView) {
        }

        /**
         * Called once the settings are applied, just before onWebViewReady and the wrapper-level
         * events.
         */
        default void onWebViewImplReady(WebViewImpl webView) {
        }

        default void onWebViewReady(WebViewImpl webView) {
        }

        /**
         * Also called again by setWebViewCreatedListener when a listener is set after
         * construction.
         */
        default void onWebViewCreated(WebViewWrapper wrapper) {
        }

        /** The wrapper is set up; a listener may paint the engine view's background now. */
        default void applyWebViewBackground(WebViewWrapper wrapper) {
        }

        /** The wrapper and its engine view are fully initialised. */
        default void onWebViewInitFinished(WebViewWrapper wrapper) {
        }
    }

    /** Told when the engine view is created and when the wrapper is set up around it. */
    public interface InitListener {
        /**
         * Called before any lifecycle listener event, with the bare engine view.
         */
        default void onWebViewCreated(WebViewImpl webView) {
        }

        /**
         * Called last in createWebView, after every lifecycle listener event.
         */
        default void onWrapperCreated(WebViewWrapper wrapper) {
        }
    }

    /** The js-sdk id of this web view; pages address their events with it. */
    public final int jsCallBackId;

    /**
     * Never null after the constructor, which puts a default instance in place of a null argument.
     */
    private final WebViewParams params;
    /**
     * Wall-clock milliseconds at construction; with initFinishedTimeStamp it gives the setup time,
     * e.g. 1000 and 1045 mean 45 ms.
     */
    private final long initTimeStamp;
    private long initFinishedTimeStamp;
    /**
     * One of three labels; preload wins over sync when both are set.
     */
    private final String initEntry;
    /**
     * Set once in createWebView and not cleared by destroyWebView, so the destroyed flag is what
     * stops later loads and scripts.
     */
    private WebViewImpl browserWebView;
    private WebViewCallback webViewCallback;
    private JsApiManager jsApiManager;
    private Object pictureViewListener;
    /**
     * Starts as the listener from the params and can be replaced by setWebViewCreatedListener.
     */
    private WebViewLifecycleListener createdListener;
    /**
     * Its change listener is applySettings, so every setter call reapplies all view-level values.
     */
    private final WebViewSettings webViewSetting = new WebViewSettings();
    private final TextSelectionExtension textSelection = new TextSelectionExtension();
    private final HashMap<String, String> containerIdentify = new HashMap<>();
    private final Map<String, String> params2 = new HashMap<>();
    /**
     * Each entry is a pair of provider and boxed Integer mask; every access locks the list itself,
     * and readers copy it first so providers run outside the lock.
     */
    private final List<Object[]> injectProviders = new ArrayList<>();
    private Runnable ucExtensionCallback;
    private IBackForwardListListener backForwardListListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Starts empty rather than null, so getSelection never returns null.
     */
    private String lastSelection = "";
    private String loadedUrl;
    private boolean pageLoaded;
    private boolean destroyed;
    private boolean defaultInjectJsEnable = true;
    private boolean nightMode;
    private boolean nightMask;
    private boolean forceWhiteBackground;
    private boolean consumingHorizontalScroll;
    /**
     * Kept apart from the view so the color comes back when the background setting is enabled
     * again.
     */
    private int coreBackgroundColor = Color.WHITE;

    public WebViewWrapper(WebViewParams params) {
        // Falls back to the application context when neither params nor their context are given.
        super(params != null && params.context != null ? params.context : appContext());
        this.params = params != null ? params : new WebViewParams();
        this.initTimeStamp = System.currentTimeMillis();
        // An explicit id wins, then a non-zero params id, then the identity hash; e.g.
        // jsCallbackIdSet false and id 0 take the identity hash of this wrapper.
        this.jsCallBackId = this.params.jsCallbackIdSet ? this.params.jsCallbackId
                : (this.params.id != 0 ? this.params.id : System.identityHashCode(this));
        this.initEntry = this.params.preload ? "preload" : (this.params.sync ? "sync" : "normal");
        this.createdListener = this.params.lifecycleListener;
        // Registered before the engine view exists; applySettings returns early while
        // browserWebView is null.
        webViewSetting.setChangeListener(this::applySettings);
        createWebView();
    }

    private static Context appContext() {
        return appcontext.AppContextHolder.getContext();
    }

    /**
     * The order matters: listeners see the view before it is attached, then the default client,
     * the script provider and settings are installed, and only then are the ready and wrapper
     * events sent.
     */
    private void createWebView() {
        WebViewImpl impl = new WebViewImpl(getContext());
        browserWebView = impl;
        InitListener initListener = params.initListener;
        if (initListener != null) {
            initListener.onWebViewCreated(impl);
        }
        WebViewLifecycleListener listener = createdListener;
        if (listener != null) {
            listener.onWebViewImplCreated(impl);
            listener.onWebViewCreated(impl);
        }
        addView(impl, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A default client that reports to this wrapper; setWebViewCallback replaces it only when
        // the callback makes a non-null client.
        impl.setWebViewClient(new BaseWebViewClient(this));
        UCExtension extension = impl.getUCExtension();
        if (extension != null) {
            // The engine asks this wrapper for scripts at each injection point; the answer comes
            // from the providers list.
            extension.setInjectJSProvider(this::collectInjectJs);
        }
        // The setting is read at press time, so toggling the long-press menu takes effect without
        // reapplying settings; false lets the view handle the press itself when no listener is
        // set.
        impl.setOnLongClickListener(v -> longClickListener != null && webViewSetting.isLongPressMenuEnabled()
                && longClickListener.onLongClick(v));
        applySettings();
        // Taken after applySettings and before the ready events, so listener work is not counted
        // in the setup time.
        initFinishedTimeStamp = System.currentTimeMillis();
        if (listener != null) {
            listener.onWebViewImplReady(impl);
            listener.onWebViewReady(impl);
            listener.onWebViewCreated(this);
            listener.applyWebViewBackground(this);
            listener.onWebViewInitFinished(this);
        }
        if (initListener != null) {
            initListener.onWrapperCreated(this);
        }
    }

    /**
     * Runs at construction, on every settings change and on a background color change; it always
     * writes every value instead of only the changed one.
     */
    private void applySettings() {
        WebViewImpl impl = browserWebView;
        if (impl == null) {
            return;
        }
        WebSettings settings = impl.getSettings();
        if (settings != null) {
            settings.setSupportZoom(webViewSetting.isSupportZoom());
            settings.setBuiltInZoomControls(webViewSetting.isSupportZoom());
            // Pinch zoom follows the setting, but the on-screen zoom buttons are always hidden.
            settings.setDisplayZoomControls(false);
            // With the cache switched off every load goes to the network.
            settings.setCacheMode(webViewSetting.isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        }
        impl.setVerticalScrollBarEnabled(webViewSetting.isScrollbarEnabled());
        impl.setHorizontalScrollBarEnabled(webViewSetting.isScrollbarEnabled());
        // A disabled background shows through as transparent; the chosen color is kept for later.
        impl.setBackgroundColor(webViewSetting.isBackgroundEnabled() ? coreBackgroundColor : Color.TRANSPARENT);
    }

    // ------------------------------------------------------------------ callbacks and clients

    public void setWebViewCallback(WebViewCallback callback) {
        // The callback is stored even when there is no engine view, so page events still reach it
        // later.
        this.webViewCallback = callback;
        WebViewImpl impl = browserWebView;
        if (impl == null || callback == null) {
            return;
        }
        // Each client replaces the current one only when the callback returns non-null, so a
        // callback may override just some of them.
        WebViewClient client = callback.createWebViewClient(this);
        if (client != null) {
            impl.setWebViewClient(client);
        }
        WebChromeClient chromeClient = callback.createWebChromeClient();
        if (chromeClient != null) {
            impl.setWebChromeClient(chromeClient);
        }
        UCClient ucClient = callback.createUCClient();
        UCExtension extension = impl.getUCExtension();
        if (ucClient != null && extension != null) {
            extension.setClient(ucClient);
        }
        // A callback given to setUCExtensionCallback runs again each time a feature callback is
        // installed, after the new engine client is in place.
        if (extension != null && ucExtensionCallback != null) {
            ucExtensionCallback.run();
        }
    }

    public WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    public void setWebViewCreatedListener(WebViewLifecycleListener listener) {
        this.createdListener = listener;
        // Replays only the three wrapper-level events; the engine-view events already happened in
        // createWebView.
        if (listener != null && browserWebView != null) {
            listener.onWebViewCreated(this);
            listener.applyWebViewBackground(this);
            listener.onWebViewInitFinished(this);
        }
    }

    /** Runs once the engine extension is there (now, when it already is). */
    public void setUCExtensionCallback(Runnable callback) {
        this.ucExtensionCallback = callback;
        // Runs at once when the extension exists; otherwise it waits for the next
        // setWebViewCallback.
        if (callback != null && getUCExtentsion() != null) {
            callback.run();
        }
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        // Read lazily by the long-press handler installed in createWebView.
        this.longClickListener = listener;
    }

    public void setTextSelectionClient(TextSelectionExtension.TextSelectionClient client) {
        textSelection.setClient(client);
    }

    /** Keeps the feature's picture viewer listener for the page's picture viewer. */
    public void setPictureViewListener(Object listener) {
        this.pictureViewListener = listener;
    }

    public Object getPictureViewListener() {
        return pictureViewListener;
    }

    public void setIBackForwardListListener(IBackForwardListListener listener) {
        this.backForwardListListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        if (browserWebView != null) {
            browserWebView.setDownloadListener(listener);
        }
    }

    // ------------------------------------------------------------------ page listener

    @Override
    public void onPageStarted(String url) {
        // State is reset before the callback runs, so isPageLoaded is false and isUrlLoaded
        // matches inside its handlers.
        pageLoaded = false;
        loadedUrl = url;
        WebViewCallback callback = webViewCallback;
        if (callback != null) {
            callback.onPageStarted(url);
            callback.onUrlChanged(url);
            // Callback scripts are injected only when the wrapper is enabled and default injection
            // has not been turned off.
            if (webViewSetting.isEnabled() && defaultInjectJsEnable) {
                callback.injectScripts(url);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        pageLoaded = true;
        loadedUrl = url;
        WebViewCallback callback = webViewCallback;
        if (callback != null) {
            callback.onPageFinished(url);
            // Both overloads are called, the second with the engine view, so callbacks may
            // implement either.
            callback.onPageFinished(browserWebView, url);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        WebViewCallback callback = webViewCallback;
        if (callback != null) {
            // Only forwarded; loadedUrl and pageLoaded are left as they were.
            callback.onReceivedError(browserWebView, errorCode, description, failingUrl);
        }
    }

    // ------------------------------------------------------------------ injection

    /** Adds a script provider; mask 0 asks it at every injection point, otherwise at those of the mask. */
    public void addInjectJsProvider(UCExtension.InjectJSProvider provider, int mask) {
        // A null provider is ignored, and the same provider added twice is asked twice.
        if (provider != null) {
            synchronized (injectProviders) {
                injectProviders.add(new Object[]{provider, mask});
            }
        }
    }

    /**
     * Replaces every provider with this one; a null provider leaves the list empty.
     */
    public void setInjectJSListener(UCExtension.InjectJSProvider provider, int mask) {
        synchronized (injectProviders) {
            injectProviders.clear();
        }
        addInjectJsProvider(provider, mask);
    }

    public void setDefaultInjectJsEnable(boolean enable) {
        this.defaultInjectJsEnable = enable;
    }

    /**
     * Returns null when the wrapper is disabled or no provider gave text, so the engine injects
     * nothing.
     */
    private String collectInjectJs(int type, String url) {
        if (!webViewSetting.isEnabled()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<Object[]> providers;
        synchronized (injectProviders) {
            // Copied under the lock so a provider that adds or removes providers cannot break the
            // loop.
            providers = new ArrayList<>(injectProviders);
        }
        for (Object[] entry : providers) {
            int mask = (Integer) entry[1];
            // A provider is skipped only when its mask is non-zero and shares no bit with the
            // type; e.g. mask 6 with type 2 is asked, with type 8 it is skipped.
            if (mask != 0 && (mask & type) == 0) {
                continue;
            }
            String js = ((UCExtension.InjectJSProvider) entry[0]).getJS(type, url);
            if (!TextUtils.isEmpty(js)) {
                // Each script ends with a newline so the next one starts on its own line.
                sb.append(js).append('\n');
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    // ------------------------------------------------------------------ loading

    public void loadUrl(String url) {
        // Calls after destroy or with a null url are dropped silently.
        if (destroyed || browserWebView == null || url == null) {
            return;
        }
        // Set before loading so isUrlLoaded answers true at once, before the page starts.
        loadedUrl = url;
        pageLoaded = false;
        browserWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        loadUrlWithHeaders(url, headers);
    }

    public void loadPageUrl(String url) {
        loadUrl(url);
    }

    public void doLoadUrl(String url) {
        loadUrl(url);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        if (destroyed || browserWebView == null || url == null) {
            return;
        }
        loadedUrl = url;
        pageLoaded = false;
        // A null header map becomes an empty one for the engine call.
        browserWebView.loadUrl(url, headers != null ? headers : new HashMap<>());
    }

    /**
     * Unlike loadUrl this leaves loadedUrl and pageLoaded as they were.
     */
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!destroyed && browserWebView != null) {
            browserWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** Whether this url is the one last loaded. */
    public boolean isUrlLoaded(String url) {
        // Compares against the url last requested or reported by a page event, not the engine's
        // current url.
        return url != null && url.equals(loadedUrl);
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public void reload() {
        if (!destroyed && browserWebView != null) {
            // loadedUrl is kept, since a reload stays on the same page.
            pageLoaded = false;
            browserWebView.reload();
        }
    }

    public void reloadPage() {
        reload();
    }

    /** Loads the last url again (after an error page). */
    public void retryLoad() {
        // Prefers the last requested url over the engine's; e.g. loadedUrl empty and getUrl "x"
        // loads "x", and with both empty it falls back to a plain reload.
        String url = !TextUtils.isEmpty(loadedUrl) ? loadedUrl : getUrl();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        } else {
            reload();
        }
    }

    public void stopLoading() {
        if (browserWebView != null) {
            browserWebView.stopLoading();
        }
    }

    /** Shows a blank page. */
    public void clearContent() {
        // loadedUrl is not changed, so retryLoad afterwards loads the earlier page again.
        loadDataWithBaseUrl(null, "", "text/html", "utf-8", null);
    }

    // ------------------------------------------------------------------ navigation

    public boolean canGoBack() {
        return browserWebView != null && browserWebView.canGoBack();
    }

    public boolean canGoForward() {
        return browserWebView != null && browserWebView.canGoForward();
    }

    public void goBack() {
        // canGoBack also covers a missing engine view, so no separate null check is needed.
        if (canGoBack()) {
            browserWebView.goBack();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            browserWebView.goForward();
        }
    }

    public String getBackUrl() {
        return historyUrl(-1);
    }

    public String getForwardUrl() {
        return historyUrl(1);
    }

    /**
     * Reads one history entry relative to the current one; e.g. current index 3 in a list of 4
     * with offset +1 gives index 4, which is out of range, so null.
     */
    private String historyUrl(int offset) {
        if (browserWebView == null) {
            return null;
        }
        com.uc.webview.export.WebBackForwardList list = browserWebView.copyBackForwardList();
        if (list == null) {
            return null;
        }
        int index = list.getCurrentIndex() + offset;
        if (index < 0 || index >= list.getSize()) {
            return null;
        }
        com.uc.webview.export.WebHistoryItem item = list.getItemAtIndex(index);
        return item != null ? item.getUrl() : null;
    }

    public String getUrl() {
        return browserWebView != null ? browserWebView.getUrl() : null;
    }

    public String getOriginalUrl() {
        return browserWebView != null ? browserWebView.getOriginalUrl() : null;
    }

    public String getTitle() {
        return browserWebView != null ? browserWebView.getTitle() : null;
    }

    public WebView.HitTestResult getHitTestResult() {
        return browserWebView != null ? browserWebView.getHitTestResult() : null;
    }

    public int getPageScrollY() {
        // Zero without a view, so isContentAtEdge then reports true.
        return browserWebView != null ? browserWebView.getPageScrollY() : 0;
    }

    /** Tells the listener each scroll of the engine web view. */
    public void addScrollListener(BrowserWebViewEx.OnScrollChangedListener listener) {
        if (browserWebView != null) {
            browserWebView.addScrollListener(listener);
        }
    }

    public void removeScrollListener(BrowserWebViewEx.OnScrollChangedListener listener) {
        if (browserWebView != null) {
            browserWebView.removeScrollListener(listener);
        }
    }

    // ------------------------------------------------------------------ script

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (destroyed || browserWebView == null || script == null) {
            // A call that cannot run still answers the callback with null, so a caller waiting on
            // it is not left hanging.
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        browserWebView.evaluateJavascript(script, callback);
    }

    public void evaluateJs(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    /** Fires a page event (a DOM CustomEvent on document) with the data as its detail. */
    public void sendEvent(String event, JSONObject data) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // A null data object becomes an empty object.
        String detail = data != null ? data.toString() : "{}";
        // The event name is quoted as a JSON string so quotes in it cannot break the script; e.g.
        // "ready" with {"a":1} gives new CustomEvent("ready",{detail:{"a":1}}).
        String script = "(function(){var e=new CustomEvent(" + JSONObject.quote(event) + ",{detail:" + detail
                + "});document.dispatchEvent(e);})();";
        evaluateJavascript(script, null);
    }

    /** The js-sdk manager that serves this web view's page calls, made on first use. */
    public synchronized JsApiManager getJsApiManager() {
        // Made lazily under the wrapper's lock so two threads cannot make two managers.
        if (jsApiManager == null) {
            jsApiManager = JsApiManagerFactory.getInstance().createJsApiManager(this, jsCallBackId);
        }
        return jsApiManager;
    }

    public int getJsCallBackId() {
        return jsCallBackId;
    }

    public int getWebViewId() {
        // Same value as getJsCallBackId.
        return jsCallBackId;
    }

    // ------------------------------------------------------------------ selection

    private void runSelection(String script) {
        // The result comes back as a JSON value; only string results, which start with a quote,
        // update the cache, so "null" leaves the last selection as it was.
        evaluateJavascript(script, value -> {
            if (value != null && value.length() >= 2 && value.startsWith("\"")) {
                try {
                    // Decodes JSON escapes, e.g. a quoted a\nb becomes a, a newline, then b; on a
                    // parse error the quotes are simply stripped.
                    lastSelection = new JSONTokener(value).nextValue().toString();
                } catch (JSONException e) {
                    lastSelection = value.substring(1, value.length() - 1);
                }
            }
        });
    }

    public void selectText() {
        // The result arrives asynchronously, so getSelection right after this may still return the
        // earlier text.
        runSelection("(function(){return window.getSelection().toString();})()");
    }

    public void startSelectText() {
        selectText();
    }

    public void startTextSelection() {
        selectText();
    }

    public void selectAll() {
        runSelection("(function(){document.execCommand('selectAll');return window.getSelection().toString();})()");
    }

    /** The text selected at the last selection step. */
    public String getSelection() {
        return lastSelection;
    }

    public void clearSelection() {
        // The cache is cleared at once; the page script that removes the ranges runs afterwards.
        lastSelection = "";
        evaluateJavascript("window.getSelection().removeAllRanges();", null);
    }

    public void endSelectText() {
        clearSelection();
        TextSelectionExtension.TextSelectionClient client = textSelection.getClient();
        if (client != null) {
            // Hides the selection menu of the client set through setTextSelectionClient, if one is
            // set.
            client.showSelectionMenu(false);
        }
    }

    public void exitSelection() {
        endSelectText();
    }

    /** Inserts the text at the focused field of the page. */
    public void pasteText(String text) {
        if (text != null) {
            // The text is quoted as a JSON string so quotes and newlines reach the page unchanged.
            evaluateJavascript("document.execCommand('insertText',false," + JSONObject.quote(text) + ");", null);
        }
    }

    /** Closes the page's picture viewer, if one is open. */
    public void closePictureViewer() {
        // Fires the event with no detail; the page decides whether a viewer is open.
        evaluateJavascript("(function(){var e=new CustomEvent('closePictureViewer');document.dispatchEvent(e);})();", null);
    }

    public boolean isConsumingHorizontalScroll() {
        return consumingHorizontalScroll;
    }

    public void setConsumingHorizontalScroll(boolean consuming) {
        // Set from outside; the wrapper only reports it.
        this.consumingHorizontalScroll = consuming;
    }

    /** A page that is scrolling sideways itself (a carousel, a table) keeps horizontal swipes. */
    public boolean isContentScrollable() {
        return isConsumingHorizontalScroll();
    }

    /** The page is at its top edge. */
    public boolean isContentAtEdge() {
        // Uses the page scroll offset, which is 0 when there is no engine view.
        return getPageScrollY() <= 0;
    }

    // ------------------------------------------------------------------ capture

    /** Draws the visible page into a bitmap of that config; null when there is nothing to draw. */
    public void captureBitmap(Bitmap.Config config, ValueCallback<Bitmap> callback) {
        // Without a callback nothing is drawn; every other path answers it exactly once,
        // synchronously.
        if (callback == null) {
            return;
        }
        View view = browserWebView;
        // A view that is not laid out yet has zero size and gives a null bitmap.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            callback.onReceiveValue(null);
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    config != null ? config : Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onReceiveValue(bitmap);
        } catch (OutOfMemoryError | RuntimeException e) {
            callback.onReceiveValue(null);
        }
    }

    public void captureSnapshot(Bitmap.Config config, ValueCallback<Bitmap> callback) {
        captureBitmap(config, callback);
    }

    // ------------------------------------------------------------------ look

    public void setCoreViewBackgroundColor(int color) {
        this.coreBackgroundColor = color;
        // Reapplied at once; the color shows only while the background setting is enabled.
        applySettings();
    }

    public void setForceWhiteBackground(boolean force) {
        this.forceWhiteBackground = force;
        // Forcing white also resets the stored background color, and turning it off does not
        // restore the earlier one.
        if (force) {
            setCoreViewBackgroundColor(Color.WHITE);
        }
        updateTheme();
    }

    public void setEnableNightMode(boolean enable) {
        this.nightMode = enable;
        updateTheme();
    }

    public void setEnableNightMask(boolean enable) {
        this.nightMask = enable;
        updateTheme();
    }

    /** Dims the page with a dark mask in night mode (unless a white background is forced). */
    public void updateTheme() {
        WebViewImpl impl = browserWebView;
        if (impl == null) {
            return;
        }
        // Either night switch dims the page, but a forced white background wins; e.g. night mode
        // on with force on gives no mask.
        boolean dim = (nightMode || nightMask) && !forceWhiteBackground;
        // Below Android Q nothing is changed here, whatever the switches say.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            impl.setForeground(dim ? new android.graphics.drawable.ColorDrawable(0x66000000) : null);
        }
    }

    public void onThemeChanged() {
        updateTheme();
    }

    public void setScrollbarVerticalThumbDrawable(Drawable drawable) {
        // Applied only on Android Q and later; older versions keep the default thumb.
        if (browserWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            browserWebView.setVerticalScrollbarThumbDrawable(drawable);
        }
    }

    // ------------------------------------------------------------------ identity and options

    public void setWebContainerIdentify(HashMap<String, String> identify) {
        // The entries are copied into the wrapper's own map; null just clears it.
        containerIdentify.clear();
        if (identify != null) {
            containerIdentify.putAll(identify);
        }
    }

    public void updateWebContainerIdentify(String key, String value) {
        if (key != null) {
            // A null key is ignored; a null value is stored as given.
            containerIdentify.put(key, value);
        }
    }

    public HashMap<String, String> getWebContainerIdentify() {
        // Returns the live map, so callers' changes reach the wrapper.
        return containerIdentify;
    }

    public void setParam(String key, String value) {
        if (key != null) {
            params2.put(key, value);
        }
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return this;
    }

    /** The container plugins the wrapper was created with, or null. */
    public com.uc.nezha.plugin.PluginCollection getPlugins() {
        // Read from the params given at construction; the wrapper never changes it.
        return params.plugins;
    }

    public WebViewSettings getWebViewSetting() {
        return webViewSetting;
    }

    public UCExtension getUCExtentsion() {
        return browserWebView != null ? browserWebView.getUCExtension() : null;
    }

    public <T extends com.uc.nezha.plugin.AbstractWebPlugin> T getPlugin(Class<T> pluginClass) {
        return browserWebView != null ? browserWebView.getPlugin(pluginClass) : null;
    }

    /**
     * Adds a plugin of that class to the view's container, which is made on first use; a plugin
     * of that class already there is kept, and a class that cannot be made is skipped.
     */
    public void addPlugin(Class<? extends com.uc.nezha.plugin.AbstractWebPlugin> pluginClass) {
        if (browserWebView == null || pluginClass == null) {
            return;
        }
        // The container is made on first use and linked both ways, to the view and from the view.
        container.WebContainer webContainer = browserWebView.getWebContainer();
        if (webContainer == null) {
            webContainer = new container.WebContainer();
            webContainer.setWebView(browserWebView);
            browserWebView.setWebContainer(webContainer);
        }
        // A class already present is left as it is, so repeated calls add one plugin at most.
        if (webContainer.getPlugin(pluginClass) != null) {
            return;
        }
        try {
            // Uses the no-argument constructor found by reflection.
            webContainer.addPlugin(pluginClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // A plugin class without a public no-argument constructor is not added.
        }
    }

    public WebViewImpl getBrowserWebView() {
        return browserWebView;
    }

    public String getInitEntry() {
        return initEntry;
    }

    public long getInitTimeStamp() {
        return initTimeStamp;
    }

    public long getInitFinishedTimeStamp() {
        return initFinishedTimeStamp;
    }

    // ------------------------------------------------------------------ lifecycle

    public void onResume() {
        // Ignored after destroy, so a late lifecycle call does not touch a destroyed engine view.
        if (browserWebView != null && !destroyed) {
            browserWebView.onResume();
        }
    }

    public void onPause() {
        if (browserWebView != null && !destroyed) {
            browserWebView.onPause();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Can run only once; later calls return at once.
     */
    public void destroyWebView() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        WebViewImpl impl = browserWebView;
        if (impl != null) {
            // Loading stops before the view leaves the layout and is destroyed, so no page work
            // runs on a detached view.
            impl.stopLoading();
            removeView(impl);
            impl.destroy();
        }
        // Providers and the callback are dropped so later engine calls find no scripts and no one
        // to tell.
        synchronized (injectProviders) {
            injectProviders.clear();
        }
        webViewCallback = null;
    }

    public void destroy() {
        // Same as destroyWebView.
        destroyWebView();
    }

    public void release() {
        // Same as destroyWebView.
        destroyWebView();
    }
}
