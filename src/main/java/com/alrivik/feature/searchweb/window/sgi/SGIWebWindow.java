/*
 * Hosts a search results page: a content container that owns the main web view, plus an address
 * bar and its presenter that are built on first request. Page loads go through openUrl, loadUrl or
 * loadSearchPage into loadSearchUrl, which sets the bar's URL and display text, using the "q"
 * query parameter as the keyword when none is given. Callbacks from the web view (onPageUrlUpdate,
 * onRealUrlChanged, onLoadProgress) keep the bar, the feed text and the progress in step with the
 * page. Many methods dereference the container without a null check, so initContent must have run
 * before them. The bar presenter stays null until getAddressBar has been called, and until then
 * bar-related calls do nothing.
 */
package com.alrivik.feature.searchweb.window.sgi;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfig;
import com.alrivik.feature.webwindow.addressbar.AddressBarListener;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter2;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.feature.webwindow.addressbar.EvoVoiceToolbar;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import fv2.KeyValueStore;
import app.searchtab.QTabBlacklist;
import app.camera.contract.PageInfo;
import web.monitor.WebViewMonitor;
import web.monitor.WebViewStats;
import galrario.GalraRioRegistry;

public class SGIWebWindow extends BaseSearchWebWindow {

    /**
     * Created once in initContent and reused. getUrl, isVerticalSearch, getQTab and
     * isShowingErrorPage guard against null; most other accessors assume it exists.
     */
    private SGIContentContainer contentContainer;

    /**
     * Stays null until getAddressBar builds it, which is why the setters here check for null
     * first.
     */
    protected AddressBar addressBar;

    /**
     * Created together with addressBar in getAddressBar, so it is null exactly as long as the bar
     * is.
     */
    protected AddressBarPresenter2 addressBarPresenter;

    /**
     * While true, onInterceptTouchEvent takes every touch event away from the child views.
     */
    private boolean preRender = false;
    private String modality;

    public String getModality() {
        return modality;
    }

    /**
     * The value is always stored and logged, but it reaches the address bar only when the
     * presenter implements SgiSearchWindowCallbacks.
     */
    public void setModality(String modality) {
        this.modality = modality;
        SgiLogger.log("modality = " + modality, true);
        SearchWebPresenter presenter = getPresenter();
        if (!(presenter instanceof SgiSearchWindowCallbacks)) {
            return;
        }
        SgiSearchWindowCallbacks sgiSearchWindowCallbacks = (SgiSearchWindowCallbacks) presenter;
        sgiSearchWindowCallbacks.setAddressBarModality(modality);
    }

    /**
     * Uses no search key and needLoad false, so the base class starts no initial load.
     */
    public SGIWebWindow(Context context, SearchWebPresenter presenter, int fromWhere) {
        this(context, presenter, fromWhere, null, false);
    }

    public SGIWebWindow(Context context, SearchWebPresenter presenter, int fromWhere, String searchKey, boolean needLoad) {
        super(context, presenter, fromWhere, searchKey, needLoad);
        setWindowNickName("SGIWebWindow");
        setStatusBarShow(false);
    }

    /**
     * The container loads the URL itself only when isChangeToNative is true. In every case
     * loadSearchUrl then updates the address bar, which on its own loads nothing.
     */
    @Override
    public void openUrl(String url, int searchFrom, boolean verticalSearch, String keyword, boolean isChangeToNative) {
        setLoadFromWhere(searchFrom);
        updateWindowState();
        if (isChangeToNative) {
            contentContainer.loadUrl(url, SearchWindowUtil.getLoadOptions());
        }
        loadSearchUrl(url, verticalSearch, keyword);
    }

    @Override
    public void setAddressBarSearchText(String keyword) {
        super.setAddressBarSearchText(keyword);
        updateFeedAddress(keyword);
    }

    /**
     * Feed text is written only under the new toolbar style. Calling getAddressBar here can create
     * the bar and its presenter as a side effect.
     */
    private void updateFeedAddress(String feedText) {
        if (!isUseNewToolBarStyle()) {
            return;
        }
        AddressBar addressBar = getAddressBar();
        if (addressBar == null) {
            return;
        }
        addressBar.setFeedAddressTxt(feedText);
    }

    private void loadSearchUrl(final String url, boolean verticalSearch, String keyword) {
        // A blank URL reports load start to the presenter at once, because such a page may never
        // send its own start event.
        if (getPresenter() != null && URLUtil.isBlankUrl(url)) {
            getPresenter().onLoadStarted();
        }
        if (addressBarPresenter != null) {
            // The URL shown by the current window's bar, used as display text when this bar has
            // nothing yet and no keyword was passed.
            String cacheSearchUrl = null;
            if (CmsConfig.getBoolean("cms_sgi_search_bar_fix_enable", true)) {
                // The borrowed text is looked up only when the fix flag is on, this bar's URL is
                // empty or blank, and the keyword is empty. The current window may be this window
                // itself.
                if (TextUtils.isEmpty(addressBarPresenter.getView().getUrl()) || URLUtil.isBlankUrl(addressBarPresenter.getView().getUrl())) {
                    if (TextUtils.isEmpty(keyword)) {
                        if (CmsConfig.getBoolean("cms_sgi_search_bar_fix_enable", true)) {
                            if (getPresenter() != null && getPresenter().getWindowManager() != null &&
                                    getPresenter().getWindowManager().getCurrentWindow() instanceof SGIWebWindow) {
                                SGIWebWindow sgiWebWindow = (SGIWebWindow) getPresenter().getWindowManager().getCurrentWindow();
                                if (sgiWebWindow.getAddressBar() != null && !TextUtils.isEmpty(sgiWebWindow.getAddressBar().getUrl())) {
                                    cacheSearchUrl = sgiWebWindow.getAddressBar().getUrl();
                                }
                            }
                        }
                    }
                }
            }
            // Keyword fallback, for example url "...?q=cats" with an empty keyword gives keyword
            // "cats" and display text "cats", unless a cached URL was found.
            if (TextUtils.isEmpty(keyword) && SearchWebHelper.isSearchUrl(url)) {
                keyword = UrlValidator.getQueryParameter(url, "q");
            }
            updateFeedAddress(keyword);
            // There are three outcomes: a cached URL is shown as display text; with the flag on,
            // the keyword is shown; with the flag off, the plain setSearchUrl path is used.
            if (!TextUtils.isEmpty(cacheSearchUrl)) {
                addressBarPresenter.setSearchUrlWithDisplayText(url, verticalSearch, keyword, cacheSearchUrl);
            } else if (CmsConfig.getBoolean("cms_sgi_search_bar_fix_enable", true)) {
                addressBarPresenter.setSearchUrlWithDisplayText(url, verticalSearch, keyword, keyword);
            } else {
                addressBarPresenter.setSearchUrl(url, verticalSearch, keyword);
            }
            // Leaves edit mode so the bar shows the loaded page rather than an input field.
            addressBarPresenter.setEditMode(false);
        }
    }

    /**
     * Applies the color to both the bar and the layer's bar shadow so the two stay matched.
     */
    @Override
    public void setAddressBarForegroundColor(int foregroundColor) {
        if (addressBar != null) {
            addressBar.setForegroundColor(foregroundColor);
        }
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().setForegroundColor(foregroundColor);
        }
    }

    public void setAddressBarPosition(int position) {
        if (addressBar != null) {
            addressBar.setPosition(position);
        }
    }

    /**
     * Records the new state in GalraRioRegistry under the main web view's ID, which requires the
     * container to exist.
     */
    @Override
    protected void onWindowStateChange(byte now) {
        super.onWindowStateChange(now);
        if (contentContainer != null) {
            contentContainer.onWindowStateChange(now);
        }
        GalraRioRegistry.putState(getWebViewId(), now);
    }

    /**
     * Sends the scroll offset to both the bar and its shadow so they collapse together.
     */
    @Override
    public void onBarOffsetChanged(int yOffset, int totalScrollRange) {
        if (addressBar != null) {
            addressBar.onOffsetChanged(yOffset, totalScrollRange);
        }
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().onOffsetChanged(yOffset, totalScrollRange);
        }
    }

    /**
     * This and the two wrapper getters below all resolve to the main content web view, and they
     * assume both the container and that view exist.
     */
    @Override
    public String getForwardUrl() {
        return getContentContainer().getMainContentWebView().getWebView().getForwardUrl();
    }

    @Override
    public WebViewWrapper getFocusWebViewWrapper() {
        return getContentContainer().getMainContentWebView().getWebView();
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return getContentContainer().getMainContentWebView().getWebView();
    }

    /**
     * With the switch on, returns the real page URL stored by onRealUrlChanged, or "" when the
     * container or main view is missing, instead of falling back to the base class.
     */
    @Override
    public String getUrl() {
        if (KeyValueStore.getBoolean("cms_sgi_crash_recovery_switch", true)) {
            if (getContentContainer() == null || getContentContainer().getMainContentWebView() == null) {
                return "";
            } else {
                return getContentContainer().getMainContentWebView().getPageRealUrl();
            }
        } else {
            return super.getUrl();
        }
    }

    @Override
    public PageInfo getCurUtPage() {
        return getWebPageLayer();
    }

    @Override
    public int getWebViewId() {
        return getContentContainer().getMainContentWebView().getID();
    }

    /**
     * The parent checks attach the container and the bar to the layer only when they are detached,
     * so calling this again does not add them twice. The bar gets the minimum search bar height.
     */
    @Override
    protected void clearPageContent() {
        if (contentContainer.getParent() == null) {
            getWebPageLayer().setContentView(contentContainer);
        }
        if (getAddressBar().getParent() == null) {
            int searchQuickBarHeight = (int) ResourceUtil.getDimension(R.dimen.search_bar_min_height);
            getWebPageLayer().attachAddressBar(getAddressBar(), searchQuickBarHeight);
        }
    }

    @Override
    protected void initWebPageLayer() {
        super.initWebPageLayer();
        resetLayerState();
    }

    /**
     * Repeated calls keep the existing container. The first load happens only when initLoad is set
     * and the URL is not empty.
     */
    @Override
    protected void initContent(String startLoadUrl, boolean initLoad) {
        if (contentContainer == null) {
            contentContainer = new SGIContentContainer(getContext(), this);
        }
        if (initLoad && !TextUtils.isEmpty(startLoadUrl)) {
            contentContainer.loadUrl(startLoadUrl, SearchWindowUtil.getLoadOptions());
        }
    }

    @Override
    public void handleMotionEvent(MotionEvent event) {
        getWebPageLayer().dispatchTouchEventDirect(event);
    }

    @Override
    public void addContentView(View view) {
        getWebPageLayer().addLayerView(view);
    }

    @Override
    public void applyWindowType(int windowType) {
        if (addressBarPresenter != null) {
            addressBarPresenter.setWindowType(windowType);
        }
    }

    @Override
    public void refreshLayout() {
        if (addressBar != null) {
            addressBar.refreshLayout();
        }
    }

    /**
     * Keeps the current load source and passes isChangeToNative true, so the container really
     * loads the URL.
     */
    public void loadUrl(String url) {
        openUrl(url, getLoadFromWhere(), false, "", true);
    }

    /**
     * Returns true only if the window is alive, the back URL is non-empty and is not the
     * "ext:lp:home" literal, and the main view has loaded a page.
     */
    @Override
    public boolean canGoBack() {
        if (isDestroyed()) {
            return false;
        }
        boolean canGoBack = false;
        ContentWebView mainContentWebView = getContentContainer().getMainContentWebView();
        if (mainContentWebView != null) {
            String backUrl = mainContentWebView.getBackUrl();
            if (!"ext:lp:home".equals(backUrl) && !TextUtils.isEmpty(backUrl)) {
                canGoBack = mainContentWebView.hasLoadedPage();
            }
        }
        return canGoBack;
    }

    /**
     * Does not step back in web history. It notifies the layer and then clears the main view's
     * page.
     */
    @Override
    public void goBack() {
        ContentWebView mainContentWebView = getContentContainer().getMainContentWebView();
        if (mainContentWebView != null) {
            getWebPageLayer().onGoBack();
            mainContentWebView.clearPage();
        }
    }

    @Override
    public void reload() {
        getContentContainer().reload();
    }

    /**
     * Same as openUrl without the container load. Only the bar state and the window state change.
     */
    public void loadSearchPage(String url, int from, boolean verticalSearch, String keyword) {
        setLoadFromWhere(from);
        updateWindowState();
        loadSearchUrl(url, verticalSearch, keyword);
    }

    @Override
    public void pruneForwardHistory() {
        getContentContainer().pruneForwardHistory();
    }

    /**
     * The isDestroyed guard makes repeated calls do nothing. The monitor is released first because
     * getWebViewId reads from the container, which is destroyed last.
     */
    @Override
    public void destroy() {
        if (!isDestroyed()) {
            WebViewMonitor.release(getWebViewId());
            setDestroyIfNeed(true);
            getPresenter().onDestroyPresenter();
            contentContainer.destroy();
        }
    }

    /**
     * Returns early when the fix flag is on, the bar already shows a URL, and originalUrl is empty
     * or blank, which keeps the text set by loadSearchUrl.
     */
    public void updateSearchUrl(String originalUrl, final String realUrl, String realOriginalUrl) {
        if (addressBarPresenter != null
                && addressBarPresenter.getView() != null
                &&
                !TextUtils.isEmpty(addressBarPresenter.getView().getUrl())
                && (TextUtils.isEmpty(originalUrl) || URLUtil.isBlankUrl(originalUrl))
                && CmsConfig.getBoolean("cms_sgi_search_bar_fix_enable", true)
        ) {
            return;
        }
        // Goes on only if either URL is a search URL. The feed text is always taken from realUrl's
        // "q", even when only realOriginalUrl matched.
        boolean containsQueryUrl = SearchWebHelper.isSearchUrl(realUrl) || SearchWebHelper.isSearchUrl(realOriginalUrl);
        if (!containsQueryUrl) {
            return;
        }
        updateFeedAddress(UrlValidator.getQueryParameter(realUrl, "q"));
        if (addressBarPresenter != null) {
            addressBarPresenter.updateSearchUrl(originalUrl, realUrl, realOriginalUrl);
        }
    }

    @Override
    public SGIContentContainer getContentContainer() {
        return contentContainer;
    }

    public void onPageUrlUpdate(WebView webView, String originalUrl) {
        updateSearchUrl(originalUrl, webView.getUrl(), webView.getOriginalUrl());
    }

    public void resetAddressBarState() {
        if (addressBarPresenter != null) {
            addressBarPresenter.resetState();
        }
    }

    /**
     * The stored real URL is what getUrl, isVerticalSearch and getQTab read later. The bar
     * receives its previous URL together with the new one.
     */
    public void onRealUrlChanged(String newRealUrl) {
        if (getContentContainer() != null && getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setPageRealUrl(newRealUrl);
        }
        if (SearchWebHelper.isSearchUrl(newRealUrl)) {
            updateFeedAddress(UrlValidator.getQueryParameter(newRealUrl, "q"));
        }
        if (addressBar != null) {
            addressBar.onUrlChanged(addressBar.getUrl(), newRealUrl);
        }
    }

    @Override
    public void refreshAddressBar() {
        super.refreshAddressBar();
        AddressBar addressBar = getAddressBar();
        if (addressBar == null) {
            return;
        }
        addressBar.refresh();
    }

    /**
     * Returns "" before the bar presenter has been built.
     */
    public String getOriginLoadUrl() {
        if (addressBarPresenter == null) {
            return "";
        }
        return addressBarPresenter.getOriginLoadUrl();
    }

    /**
     * Returns the container's pre-render start result unchanged, after logging it.
     */
    @Override
    public boolean interceptUrl(String intercurl) {
        boolean rst = getContentContainer().startPreRender(intercurl);
        SgiLogger.log("sgiWebWindow startPreRender rst:" + rst + " url:" + intercurl, false);
        return rst;
    }

    @Override
    public void setInputUrl(String url) {
    }

    /**
     * The returned code comes from committing the pre-render in the container, not from parsing
     * the URL here.
     */
    @Override
    public int getUrlTypeCode(String url) {
        int rst = getContentContainer().commitPreRender(url);
        SgiLogger.info("sgiWebWindow commitPreRenderWithErrorCode code:" + rst + " url:" + url);
        return rst;
    }

    /**
     * Hands the work to ThreadManager, which records the "pars" stage for the main web view's ID.
     */
    public void scheduleStatsReport(final int delayS) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                WebViewStats.addStage(getWebViewId(), "pars");
            }
        });
    }

    /**
     * Builds the bar and its presenter once. Under the old toolbar style the feed text is set here
     * a single time from getFeedAddress, while the new style updates it through updateFeedAddress.
     */
    @Override
    public AddressBar getAddressBar() {
        if (addressBar == null) {
            int addressToolBarType = getAddressToolBarType();
            addressBar = new AddressBar(getContext(), addressToolBarType, AddressBarConfig.getDefault(), getSearchSource());
            if (!isUseNewToolBarStyle()) {
                addressBar.setFeedAddressTxt(getFeedAddress());
            }
            AddressToolbar addressToolbar = addressBar.getAddressToolbar();
            if (addressToolbar instanceof EvoVoiceToolbar) {
                EvoVoiceToolbar evoVoiceToolbar = (EvoVoiceToolbar) addressToolbar;
                evoVoiceToolbar.setTextColorName("Text_Grey2");
            }
            // The height comes from getSearchBarMaxHeight, which subclasses can override.
            int addressBarHeight = getSearchBarMaxHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, addressBarHeight);
            addressBar.setLayoutParams(layoutParams);
            addressBarPresenter = new AddressBarPresenter2(addressBar);
            addressBarPresenter.setListener(new AddressBarListener() {
                @Override
                public void onBackClicked() {
                    getPresenter().onBackAction();
                }

                @Override
                public void onCancelLoading() {
                    // Reads the field rather than a captured local, so it sees the bar as it is
                    // when the cancel happens.
                    AddressBar addressBar = SGIWebWindow.this.addressBar;
                    if (addressBar != null) {
                        addressBar.refreshLayout();
                    }
                    addressBarPresenter.setLoading(false);
                }

                @Override
                public void onToolbarAction() {
                }
            });

        }
        return addressBar;
    }

    @Override
    public AddressBarPresenter2 getAddressBarPresenter() {
        return addressBarPresenter;
    }

    protected int getSearchBarMaxHeight() {
        return (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_height);
    }

    /**
     * Configurable text, with a built-in default when the key is unset.
     */
    public String getFeedAddress() {
        return KeyValueStore.getString("cms_feed_toolbar_text", "接着问");
    }

    /**
     * A fraction from 0 to 1, matching the 0.01 scaling in onLoadProgress. It is 0 when there is
     * no bar.
     */
    public float getProgress() {
        return addressBar != null ? addressBar.getProgress() : 0f;
    }

    private void setProgress(float progressRate) {
        if (addressBar != null) {
            addressBar.setProgress(progressRate);
        }
    }

    /**
     * Progress is a percentage from 0 to 100. At 0 loading starts, the bar may expand, back is
     * enabled, and the bar resets to 0. At 100 loading ends.
     */
    public void onLoadProgress(int progress) {
        if (progress == 0) {
            if (addressBarPresenter != null) {
                addressBarPresenter.setLoading(true);
            }
            if (addressBar != null) {
                if (getPresenter() != null && getPresenter().isSearchBarExpanded()) {
                    addressBar.expandBar();
                }
                if (getPresenter() != null) {
                    getPresenter().setBackEnabled(true);
                }
                addressBar.setProgress(0);
            }
        } else if (progress == 100) {
            if (addressBarPresenter != null) {
                addressBarPresenter.setLoading(false);
            }
        }
        // Progress only moves forward. For example, at 0.4 an event of 30 changes nothing, because
        // 40 is not below 30, while 60 sets 0.6.
        float value = getProgress();
        if (value * 100f < progress) {
            setProgress(0.01f * progress);
        }
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
    }

    /**
     * Passes the theme change to the bar, the container and the layer so all three redraw
     * together.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (addressBar != null) {
            addressBar.onThemeChanged();
        }
        if (contentContainer != null) {
            contentContainer.onThemeChanged();
        }
        if (getWebPageLayer() != null) {
            getWebPageLayer().applyTheme();
        }
    }

    /**
     * Based on the stored real URL, not on the URL the bar shows.
     */
    public boolean isVerticalSearch() {
        if (getContentContainer() == null || getContentContainer().getMainContentWebView() == null) {
            return false;
        }
        return SearchWindowUtil.isVerticalUrl(getContentContainer().getMainContentWebView().getPageRealUrl());
    }

    /**
     * Defaults to true when the key is unset. It decides which of the two feed text paths is used.
     */
    public boolean isUseNewToolBarStyle() {
        return KeyValueStore.getBoolean("cms_sgi_container_show_keep_ask_enable", true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (preRender) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsPreRender(boolean preRender) {
        this.preRender = preRender;
    }

    @Override
    public boolean isShowingErrorPage() {
        return getContentContainer() != null ? getContentContainer().isShowingErrorPage() : false;
    }

    /**
     * Returns the "qtab" parameter of the real page URL. It is "" when the container or main view
     * is missing or the value is blacklisted.
     */
    public String getQTab() {
        if (getContentContainer() == null || getContentContainer().getMainContentWebView() == null) {
            return "";
        }
        String qTab = URLUtil.getParamValue(getContentContainer().getMainContentWebView().getPageRealUrl(), "qtab");
        if (QTabBlacklist.getInstance().isBlacklisted(qTab)) {
            qTab = "";
        }
        return qTab;
    }
}
