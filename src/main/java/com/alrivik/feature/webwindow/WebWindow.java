/*
 * Switches the window between the home page layer and a web page layer that is built on first use,
 * and owns the single WebView that the web layer shows. A load goes from loadUrl(params) to
 * loadUrl(url), then ensureWebView, showWebPage, setUrl and finally the WebView's own load, using
 * the presenter's extra headers when it has any. A prerender loads a URL into the WebView without
 * switching layers. showPrerender later switches to that page only when the URL matches, and
 * onPrerenderShown ends the prerender. pageState and the destroyed flag are read by most methods:
 * pageState decides where URLs, titles and banners come from, and destroyed stops any new WebView
 * or load.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.feature.airship.widget.webview.BrowserWindow;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfig;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeEntry;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeJsInterface;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperFactory;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.PageInfo;
import appconfig.AppConfig;
import util.DimenUtil;

/**
 * The browser window. It shows either the home page layer or a web page layer with its address
 * bar and WebView, and is the view of a {@link WebWindowCallback} presenter.
 */
public class WebWindow extends Contract.View implements MarkAdModeJsInterface.JsCallback, BrowserWindow {

    /** The presenter of a web window: the window callbacks plus the page preloader. */
    public interface Presenter extends WebWindowCallback {
        WebPagePreloader getPreloader();
    }

    /** The window's action interceptor; JS APIs switch it on and off through {@link #enabled}. */
    public static class ActionInterceptor extends WebWindowActionInterceptor {
        public boolean enabled = true;
    }

    /** Read mode switches of the current page. */
    public static class ReadModeSwitcher {
        /** Read mode can be entered on this page. */
        public boolean enabled;
        /** The page is shown in novel read mode. */
        public boolean novelModeOn;
    }

    /** No page yet. */
    public static final int PAGE_NONE = 0;
    /** The home page layer is showing. */
    public static final int PAGE_HOME = 1;
    /** A web page is showing. */
    public static final int PAGE_WEB = 2;

    /**
     * Stat page names and spm values returned by getCurUtPage, chosen by whether the home page is
     * showing.
     */
    private static final String UT_PAGE_HOME = "page_home";
    private static final String UT_PAGE_WEB = "page_web";
    private static final String SPM_HOME = "a2s0k.home";
    private static final String SPM_WEB = "a2s0k.web";

    /**
     * May be null; every call on it in this class is guarded, and canGoBack and canGoForward fall
     * back to the WebView's history without it.
     */
    private Presenter presenter;
    private final HomePageLayer homePageLayer;
    /**
     * Null until a WebView is created or a web page is shown; ensureWebPageLayer builds it.
     */
    private WebPageLayer webPageLayer;
    /**
     * Null until ensureWebView creates it, and set back to null by destroy.
     */
    private WebViewWrapper webView;
    private AddressBar addressBar;
    private HomeToolBarView homeToolbar;
    private HomeToolBarPresenter homeToolBarPresenter;
    private final ActionInterceptor actionInterceptor = new ActionInterceptor();
    private final ReadModeSwitcher switcher = new ReadModeSwitcher();
    /**
     * Params set before the WebView exists are kept here and copied into the WebView when it is
     * created, so none are lost when setExtraParam runs early.
     */
    private final Map<String, String> extraParams = new HashMap<>();

    private WebWindowParams urlLoadParam;
    private JSONObject loadOptions;
    /**
     * At most one view is tracked as the top layer; addTopLayer removes the previous one first.
     */
    private View topLayer;
    /**
     * Whichever of the home layer and the web layer is visible now; the other stays attached but
     * GONE.
     */
    private View contentLayer;
    private int pageState = PAGE_NONE;
    /**
     * Stays -1 until setWindowStack is called.
     */
    private int windowStackIndex = -1;
    private boolean toolbarEnabled = true;
    private boolean disableWebMenu;
    private boolean delegateWebPage;
    private boolean destroyed;
    private boolean searchErrPage;
    private boolean fromSearch;
    /**
     * When loadUrl gets this same URL while a web page is showing, the load is skipped.
     */
    private String intercptSugUrl;
    /**
     * Set by startPrerender and cleared by onPrerenderShown; showPrerender only succeeds for an
     * equal URL.
     */
    private String prerenderUrl;
    private boolean prerenderShown;
    private String searchQuery;
    private MarkAdModeEntry markAdModeEntry;
    private int markedElementCount;
    private String markAdError;

    /**
     * The home layer is shown and pageState set before the presenter is attached, so attachWindow
     * already sees PAGE_HOME. The toolbar is set after the presenter, because setHomeToolbar hands
     * the presenter to the toolbar presenter as its listener.
     */
    public WebWindow(Context context, Presenter presenter, HomePageLayer homePageLayer) {
        super(context);
        this.presenter = presenter;
        this.homePageLayer = homePageLayer;
        if (homePageLayer != null) {
            showContent(homePageLayer);
            pageState = PAGE_HOME;
        }
        if (presenter != null) {
            setWindowCallBacks(presenter);
            presenter.attachWindow(this);
        }
        if (homePageLayer != null) {
            // The config flag, which defaults to false, picks the simplified toolbar; otherwise
            // the full HomeToolbar is used.
            setHomeToolbar(AppConfig.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false)
                    ? new SimplifiedHomeToolbar(context) : new HomeToolbar(context));
        }
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Re-registers the window callbacks and attaches this window. The home toolbar presenter keeps
     * the listener it got in setHomeToolbar.
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
        if (presenter != null) {
            setWindowCallBacks(presenter);
            presenter.attachWindow(this);
        }
    }

    // ---- layers ----

    private void showContent(View content) {
        // Showing the current layer again does nothing. The previous layer is only set to GONE, so
        // its views and WebView keep their state. A new layer goes in at index 0, below banners,
        // toasts and top layers added with addLayer.
        if (contentLayer == content) {
            return;
        }
        if (contentLayer != null) {
            contentLayer.setVisibility(View.GONE);
        }
        contentLayer = content;
        if (content.getParent() == null) {
            addLayer(content, 0);
        }
        content.setVisibility(View.VISIBLE);
    }

    public HomePageLayer getHomePageLayer() {
        return homePageLayer;
    }

    public WebPageLayer getWebPageLayer() {
        return webPageLayer;
    }

    /**
     * A first call also creates an address bar with the default style and config when none was
     * set, so the new layer gets a bar. Later calls return the same layer.
     */
    private WebPageLayer ensureWebPageLayer() {
        if (webPageLayer == null) {
            webPageLayer = new WebPageLayer(getContext());
            if (addressBar == null) {
                addressBar = new AddressBar(getContext(), AddressBarConfig.getAddressBarStyle(), AddressBarConfig.getDefault(), 0);
            }
            if (addressBar != null) {
                webPageLayer.setAddressBar(addressBar);
            }
        }
        return webPageLayer;
    }

    public AddressBar getAddressBar() {
        return addressBar;
    }

    public void setAddressBar(AddressBar addressBar) {
        // Without a web layer the bar is only stored, and ensureWebPageLayer hands it over later.
        // A null bar removes the current one from the layer.
        this.addressBar = addressBar;
        if (webPageLayer != null) {
            webPageLayer.setAddressBar(addressBar);
        }
    }

    /** Adds a layer above every other layer, replacing the previous top layer. */
    public void addTopLayer(View view) {
        // Null is ignored. The old top layer is removed before the new one is added.
        if (view == null) {
            return;
        }
        removeTopLayer();
        topLayer = view;
        addLayer(view);
    }

    /** Removes the layer added by {@link #addTopLayer}. */
    public void removeTopLayer() {
        if (topLayer != null) {
            removeLayer(topLayer);
            topLayer = null;
        }
    }

    /** Removes the current top layer, the same as {@link #removeTopLayer()}. */
    public void removeLayer() {
        removeTopLayer();
    }

    @Override
    public void addBannerView(View banner) {
        if (banner == null) {
            return;
        }
        // Banners go into the web layer's banner container only while a web page shows. At other
        // times they are laid over the whole window.
        if (webPageLayer != null && pageState == PAGE_WEB) {
            webPageLayer.addBannerView(banner);
        } else {
            addLayer(banner);
        }
    }

    @Override
    public void removeBannerView(View banner) {
        // The banner is removed from whatever parent it has, so this works for both the banner
        // container and a window layer. Toasts are removed the same way. A view without a parent
        // is ignored.
        if (banner == null || banner.getParent() == null) {
            return;
        }
        ((ViewGroup) banner.getParent()).removeView(banner);
    }

    /** Shows a toast view at the bottom of the window. */
    public void addToastView(UrlSecurityToast toast) {
        // A toast that already has a parent is left as it is, so the same toast is never added
        // twice.
        if (toast == null || toast.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
        addLayer(toast, lp);
    }

    public void removeToastView(UrlSecurityToast toast) {
        removeBannerView(toast);
    }

    /** Shows the URL security toast; only one toast view is shown at a time. */
    public void addUrlSecurityToast(UrlSecurityToast toast) {
        addToastView(toast);
    }

    public void removeUrlSecurityToast(UrlSecurityToast toast) {
        removeToastView(toast);
    }

    // ---- home toolbar ----

    public HomeToolBarView getHomeToolbar() {
        return homeToolbar;
    }

    /** Puts the toolbar at the bottom of the home page (in place of the previous one) and wires it to its presenter. */
    public void setHomeToolbar(BaseHomeToolbar toolbar) {
        // The previous toolbar is taken off the home layer only when it is a View and the home
        // layer exists.
        if (homeToolbar instanceof View && homePageLayer != null) {
            homePageLayer.removeView((View) homeToolbar);
        }
        this.homeToolbar = toolbar;
        // The field is updated even without a home layer, but then nothing is added or wired.
        if (toolbar == null || homePageLayer == null) {
            return;
        }
        // The height is HEIGHT_DP converted to px, and the toolbar sits at the bottom of the home
        // layer.
        homePageLayer.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(BaseHomeToolbar.HEIGHT_DP), android.view.Gravity.BOTTOM));
        // Both toolbar types get the same lazily created toolbar presenter, which then gets the
        // window presenter as listener and the toolbar itself.
        if (toolbar instanceof HomeToolbar) {
            ((HomeToolbar) toolbar).setPresenter(getHomeToolBarPresenter());
        } else if (toolbar instanceof SimplifiedHomeToolbar) {
            ((SimplifiedHomeToolbar) toolbar).setPresenter(getHomeToolBarPresenter());
        }
        getHomeToolBarPresenter().setToolbarListener(presenter);
        getHomeToolBarPresenter().attachToolBar(toolbar);
    }

    public HomeToolBarPresenter getHomeToolBarPresenter() {
        // Created on first use with the application context, and kept for the window's lifetime.
        if (homeToolBarPresenter == null) {
            homeToolBarPresenter = new HomeToolBarPresenter(getContext().getApplicationContext());
        }
        return homeToolBarPresenter;
    }

    public void enableToolbar() {
        // The flag is stored before the presenter is told to show the toolbar.
        toolbarEnabled = true;
        if (presenter != null) {
            presenter.setToolbarVisible(true, 0);
        }
    }

    public void disableToolbar() {
        toolbarEnabled = false;
        if (presenter != null) {
            presenter.setToolbarVisible(false, 0);
        }
    }

    public boolean isToolbarEnable() {
        return toolbarEnabled;
    }

    // ---- WebView ----

    @Override
    public WebViewWrapper getWebView() {
        return webView;
    }

    /**
     * Creates the WebView if there is none yet. With create false nothing is created. The callback,
     * if any, gets the WebView (possibly null).
     */
    public void ensureWebView(boolean create, boolean background, ValueCallback<WebViewWrapper> callback) {
        // A WebView is created only when none exists, create is true and the window is not
        // destroyed. The factory's flag is the inverse of background. Stored extra params are
        // applied before the web layer and the presenter get the WebView. The callback is called
        // in every case and may receive null.
        if (webView == null && create && !destroyed) {
            webView = WebViewWrapperFactory.create(getContext(), !background, getID());
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                webView.setParam(entry.getKey(), entry.getValue());
            }
            ensureWebPageLayer().setWebView(webView);
            if (presenter != null) {
                presenter.onWebViewCreated(webView, getUrl());
            }
        }
        if (callback != null) {
            callback.onReceiveValue(webView);
        }
    }

    @Override
    public String getBackUrl() {
        // Empty string when there is no WebView.
        return webView == null ? "" : webView.getBackUrl();
    }

    @Override
    public boolean isCurrentWindow() {
        return isAttached();
    }

    public int getWebViewId() {
        // -1 when there is no WebView.
        return webView != null ? webView.getWebViewId() : -1;
    }

    public boolean isDelegateWebPage() {
        return delegateWebPage;
    }

    public void setDelegateWebPage(boolean delegate) {
        this.delegateWebPage = delegate;
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // With no WebView, or a destroyed one, the callback gets null right away, so a caller that
        // waits for the result still goes on.
        if (webView == null || webView.isDestroyed()) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        webView.evaluateJavascript(script, callback);
    }

    /** Runs a JS API script in the page; the callback gets its result. */
    public void evaluateScript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    // ---- page state ----

    @Override
    public String getUrl() {
        // The WebView's URL is used only while a web page shows and that URL is not empty;
        // otherwise the value stored by setUrl is returned. So during a prerender on the home
        // page, the prerendered URL is not returned.
        if (pageState == PAGE_WEB && webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            return webView.getUrl();
        }
        return super.getUrl();
    }

    @Override
    public String getTitle() {
        if (pageState == PAGE_WEB && webView != null && !TextUtils.isEmpty(webView.getTitle())) {
            return webView.getTitle();
        }
        return super.getTitle();
    }

    @Override
    public boolean isInHomePage() {
        return pageState == PAGE_HOME;
    }

    public boolean isNonePage() {
        return pageState == PAGE_NONE;
    }

    @Override
    public boolean isPictureViewerOpened() {
        return webView != null && webView.getPictureViewListener() != null;
    }

    public PageInfo getCurUtPage() {
        // Home or web is read once, when this is called, and the returned PageInfo keeps that
        // answer even if the window switches pages later.
        final boolean home = isInHomePage();
        return new PageInfo() {
            @Override
            public String getPageName() {
                return home ? UT_PAGE_HOME : UT_PAGE_WEB;
            }

            @Override
            public String getSpm() {
                return home ? SPM_HOME : SPM_WEB;
            }
        };
    }

    public WebWindowParams getUrlLoadParam() {
        return urlLoadParam;
    }

    public JSONObject getLoadOptions() {
        return loadOptions;
    }

    public void setExtraParam(String key, String value) {
        // An empty key is ignored. A null value removes the key from the map but is still passed
        // on to a live WebView as null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            extraParams.remove(key);
        } else {
            extraParams.put(key, value);
        }
        if (webView != null) {
            webView.setParam(key, value);
        }
    }

    public ActionInterceptor getActionInterceptor() {
        return actionInterceptor;
    }

    public ReadModeSwitcher getSwitcher() {
        return switcher;
    }

    public void setDisableWebMenu(boolean disable) {
        this.disableWebMenu = disable;
    }

    public boolean isDisableWebMenu() {
        return disableWebMenu;
    }

    public void setIntercptSugUrl(String url) {
        this.intercptSugUrl = url;
    }

    public void setWindowStack(int stackIndex) {
        this.windowStackIndex = stackIndex;
    }

    public int getWindowStackIndex() {
        return windowStackIndex;
    }

    // ---- loading ----

    /** Loads the URL described by the params into the web page. */
    public void loadUrl(WebWindowParams params, JSONObject options) {
        if (params == null) {
            return;
        }
        this.urlLoadParam = params;
        this.loadOptions = options;
        // curUrl is preferred; url is used only when curUrl is empty.
        String url = !TextUtils.isEmpty(params.curUrl) ? params.curUrl : params.url;
        loadUrl(url);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || destroyed) {
            return;
        }
        if (!TextUtils.isEmpty(intercptSugUrl) && intercptSugUrl.equals(url) && pageState == PAGE_WEB) {
            // The suggested URL is already showing in this window.
            return;
        }
        // A new load clears the mark left by onSearchErrPage.
        searchErrPage = false;
        // The WebView is created as a foreground one if it does not exist yet. The destroyed check
        // above lets creation go ahead here.
        ensureWebView(true, false, null);
        showWebPage();
        // The URL is stored before the load starts, so getUrl has a value even before the WebView
        // reports its own URL.
        setUrl(url);
        // An empty or missing header map leads to a plain load.
        Map<String, String> headers = presenter != null ? presenter.getExtraHeaders() : null;
        if (headers != null && !headers.isEmpty()) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * The layer is built and shown before pageState becomes PAGE_WEB.
     */
    private void showWebPage() {
        WebPageLayer layer = ensureWebPageLayer();
        showContent(layer);
        pageState = PAGE_WEB;
    }

    /** Loads a search result URL; the query is kept for the page's statistics. */
    public void loadSearchUrl(String url, boolean fromSearch, String query) {
        // url and curUrl are both set, so a later loadUrl(params) with these params loads the same
        // URL. Other fields of existing params are kept.
        this.fromSearch = fromSearch;
        this.searchQuery = query;
        if (urlLoadParam == null) {
            urlLoadParam = new WebWindowParams();
        }
        urlLoadParam.url = url;
        urlLoadParam.curUrl = url;
        urlLoadParam.searchQuery = query;
        loadUrl(url);
    }

    /** Starts loading the URL in the background so that it shows at once later. */
    public boolean startPrerender(String url) {
        // An existing WebView is reused as it is; only a first WebView is created as a background
        // one. Neither pageState nor the visible layer changes, so the page stays hidden until
        // showPrerender.
        if (TextUtils.isEmpty(url) || destroyed) {
            return false;
        }
        ensureWebView(true, true, null);
        if (webView == null) {
            return false;
        }
        prerenderUrl = url;
        prerenderShown = false;
        webView.loadUrl(url);
        return true;
    }

    public void preloadUrl(String url) {
        startPrerender(url);
    }

    /**
     * Shows the page prerendered for this URL. Returns false when no page was prerendered for
     * it; the caller then loads the URL.
     */
    public boolean showPrerender(String url, boolean fromSearch, String query) {
        // False when no prerender of exactly this URL is pending or there is no WebView. The
        // caller then loads the URL itself.
        if (TextUtils.isEmpty(url) || !url.equals(prerenderUrl) || webView == null) {
            return false;
        }
        this.fromSearch = fromSearch;
        this.searchQuery = query;
        if (urlLoadParam == null) {
            urlLoadParam = new WebWindowParams();
        }
        urlLoadParam.url = url;
        urlLoadParam.curUrl = url;
        urlLoadParam.searchQuery = query;
        // The page is not loaded again; the WebView already holds the prerendered page, and only
        // the stored URL and the visible layer change.
        setUrl(url);
        showWebPage();
        return true;
    }

    public void onPrerenderShown() {
        // Clearing prerenderUrl makes a second showPrerender for the same URL return false.
        prerenderShown = true;
        prerenderUrl = null;
        if (presenter != null) {
            presenter.updateTitleAndUrl(getTitle(), getUrl());
        }
    }

    public boolean isPrerenderShown() {
        return prerenderShown;
    }

    /** Marks the window as opened from the search page. */
    public void showFromSearch() {
        fromSearch = true;
        setVisibility(View.VISIBLE);
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void onSearchErrPage() {
        // The mark lasts until the next loadUrl, and refresh is switched on through the presenter.
        searchErrPage = true;
        if (presenter != null) {
            presenter.setRefreshEnabled(true);
        }
    }

    public boolean isSearchErrPage() {
        return searchErrPage;
    }

    public boolean canGoBack() {
        if (presenter != null) {
            return presenter.canGoBack();
        }
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        if (presenter != null) {
            return presenter.canGoForward();
        }
        return webView != null && webView.canGoForward();
    }

    public void goBack() {
        // The WebView's history is used first. When it has none and a web page shows, the window
        // goes back to the home layer; the WebView stays alive behind it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (homePageLayer != null && pageState == PAGE_WEB) {
            showContent(homePageLayer);
            pageState = PAGE_HOME;
            if (presenter != null) {
                presenter.updateToolbarState();
            }
        }
    }

    public void refresh() {
        // Only a showing web page with a WebView is reloaded, and the presenter hears of it before
        // the reload starts.
        if (pageState != PAGE_WEB || webView == null) {
            return;
        }
        if (presenter != null) {
            presenter.onReload();
        }
        webView.reload();
    }

    /** Reloads the page at the given URL, e.g. after a display setting changed. */
    public void reloadPage(String url) {
        if (webView == null) {
            return;
        }
        // An empty URL, or the one already loaded, reloads in place. A different URL goes through
        // loadUrl, which also shows the web page.
        if (TextUtils.isEmpty(url) || url.equals(webView.getUrl())) {
            webView.reloadPage();
        } else {
            loadUrl(url);
        }
    }

    // ---- navigation edit, sniff and mark-ad ----

    public void onNaviEditEnter() {
        if (presenter != null) {
            // Entering navigation edit hides the address bar through the presenter.
            presenter.hideAddressBar();
        }
    }

    public void onSniffIconClick(String from) {
        if (presenter != null) {
            presenter.notifyPageEvent("sniff_icon_click", from, getUrl());
        }
    }

    public void showSniffPlugin(String from, int tab) {
        if (presenter != null) {
            presenter.notifyPageEvent("sniff_plugin_show", from, String.valueOf(tab));
        }
    }

    public void enterMarkAdMode(MarkAdModeEntry entry) {
        // Entering mark-ad mode resets the marked count and any earlier error.
        markAdModeEntry = entry;
        markedElementCount = 0;
        markAdError = null;
    }

    public boolean isInMarkAdMode() {
        return markAdModeEntry != null;
    }

    /** Asks the page to mark ad elements automatically inside the given area (0s: whole page). */
    public void startAutoMarkAd(int left, int top, int right, int bottom) {
        // The script first checks that the page defines both functions, so a page without them
        // does nothing. The numbers are joined in order, e.g. 0,0,0,0 gives
        // startAutoMarkAd(0,0,0,0). The result is thrown away.
        evaluateJavascript("javascript:window.MarkAdModeJsInterface && window.startAutoMarkAd && window.startAutoMarkAd("
                + left + "," + top + "," + right + "," + bottom + ");", null);
    }

    public void onMarkedElementCountChanged(int count) {
        markedElementCount = count;
    }

    public int getMarkedElementCount() {
        return markedElementCount;
    }

    public void onMarkAdFail(String result) {
        // A failure leaves mark-ad mode but keeps the error text and the last marked count.
        markAdError = result;
        markAdModeEntry = null;
    }

    // ---- life cycle ----

    @Override
    public void destroy() {
        // Runs only once. The top layer goes first, then the WebView is destroyed and dropped, and
        // the presenter hears last. After this, loads, prerenders and ensureWebView create
        // nothing.
        if (destroyed) {
            return;
        }
        destroyed = true;
        removeTopLayer();
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        if (presenter != null) {
            presenter.onDestory();
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }
}
