/*
 * Search result window that builds its SearchContentContainer in initContent and its address bar
 * on first request. Most web work goes to the container: loading, prerender commit and cancel,
 * reload, back, and web view ids. Page progress, security level and page info go to the
 * AddressBarPresenter2. The presenter given to the base class is called back for load start, back
 * action, input changes and destruction. The bar and its presenter exist only after getAddressBar
 * has run, so the methods that use them check for null. The container is used directly in many
 * methods, so initContent must run before them.
 */
package com.alrivik.feature.searchweb.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.AppFlags;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfig;
import com.alrivik.feature.webwindow.addressbar.AddressBarListener;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter2;
import com.alrivik.feature.webwindow.addressbar.SearchAddressBarType;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import cms.CmsConfig;
import appconfig.AppConfig;
import app.camera.contract.PageInfo;
import galrario.GalraRioRegistry;

public class SearchWebWindow extends BaseSearchWebWindow {

    private AddressBar addressBar;
    private AddressBarPresenter2 addressBarPresenter;
    private SearchContentContainer contentContainer;

    public SearchWebWindow(Context context, SearchWebPresenter presenter, int windowType) {
        super(context, presenter, windowType);
        setWindowNickName("SearchWebWindow");
    }

    @Override
    protected void initContent(String url, boolean isNeedLoad) {
        // init content
        if (contentContainer == null) {
            // Created only once; url and isNeedLoad are not used, so later calls keep the same
            // container.
            contentContainer = new SearchContentContainer(getContext(), this);
        }

    }

    @Override
    protected void initWebPageLayer() {
        super.initWebPageLayer();
        // Runs after the base setup, so the reset applies to the layer just initialised.
        resetLayerState();
    }

    @Override
    protected void clearPageContent() {
        // The container is attached only when it has no parent, so a repeat call never attaches a
        // view that already has one.
        if (contentContainer.getParent() == null) {
            getWebPageLayer().setContentView(contentContainer);
        }
    }

    @Override
    public SearchContentContainer getContentContainer() {
        return contentContainer;
    }

    @Override
    public AddressBar getAddressBar() {
        // Built on the first call and cached, so the style chosen then stays for the rest of the
        // window's life.
        if (addressBar == null) {
            final SearchWebPresenter presenter = getPresenter();
            int finalStyleType;
            // With pre-connect ready, the style is 8 for page type 5 and 7 otherwise. Otherwise
            // any toolbar setting other than the no-toolbox type forces OLD. NEW comes only when
            // the setting is no-toolbox and AddressBarConfig reports NEW, giving 6 for page type 5
            // and 4 for the rest. OLD uses the page type itself, so page type 3 with the toolbox
            // setting gives style 3.
            if (EvoVoiceSearchConfigHelper.INSTANCE.isSearchPreConnectReady()) {
                finalStyleType = presenter.getPageType() == 5 ? 8
                        : 7;
            } else {
                int styleType =
                        AppConfig.getInstance().getInt("setting_search_toolbar_style",
                                SearchAddressBarType.SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType());
                AddressBar.AddressBarType defaultStyle = AddressBarConfig.getAddressBarType();
                AddressBar.AddressBarType finalType = (styleType != SearchAddressBarType.SEARCH_PAGE_NO_TOOLBOX_STYLE.getType())
                        ? AddressBar.AddressBarType.OLD : defaultStyle;
                finalStyleType = finalType == AddressBar.AddressBarType.NEW ? (presenter.getPageType() == 5 ? 6
                        : 4) : presenter.getPageType();
            }
            addressBar = new AddressBar(getContext(),
                    finalStyleType, AddressBarConfig.getAddressBarType(), getSearchSource());
            int addressBarHeight = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_height);
            ViewGroup.LayoutParams sLayoutParams = new ViewGroup.LayoutParams(0, addressBarHeight);
            addressBar.setLayoutParams(sLayoutParams);
            addressBarPresenter = new AddressBarPresenter2(addressBar);
            addressBarPresenter.setListener(new AddressBarListener() {
                @Override
                public void onStopClicked() {
                    // Stop resets the bar, halts the main web view if one exists and clears the
                    // loading state, whether or not a load was running.
                    if (addressBar != null) {
                        addressBar.reset();
                    }
                    if (contentContainer.getMainContentWebView() != null) {
                        contentContainer.getMainContentWebView().stopLoading();
                    }
                    addressBarPresenter.setLoadingState(false);
                }

                @Override
                public void onBackClicked() {
                    getPresenter().onBackAction();
                }

                @Override
                public void onBarAnimationEnd() {
                    // Lets the layer bring its bar state in line once the bar's animation has
                    // finished.
                    getWebPageLayer().syncBarState();
                }
            });
        }
        return addressBar;
    }

    @Override
    public void setAddressBarForegroundColor(int foregroundColor) {
        if (addressBar != null) {
            addressBar.setForegroundColor(foregroundColor);
        }
        // The shadow view below the bar gets the same colour and offset as the bar, so the two
        // stay matched.
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().setForegroundColor(foregroundColor);
        }
    }

    @Override
    public void onBarOffsetChanged(int offset, int position) {
        if (addressBar != null) {
            addressBar.onOffsetChanged(offset, position);
        }
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().updateOffset(offset, position);
        }
    }

    @Override
    public AddressBarPresenter2 getAddressBarPresenter() {
        return addressBarPresenter;
    }

    @Override
    public void openUrl(final String url, int fromWhere, boolean needLmemory, final String placeholder, boolean needSniff) {
        // The origin is recorded and the window state refreshed before the container loads. The
        // container is asked to load every url, but the presenter hears of the load only for a
        // valid one.
        setLoadFromWhere(fromWhere);
        updateWindowState();
        contentContainer.loadSearchUrl(url);
        if (getPresenter() != null && URLUtil.isValidUrl(url)) {
            getPresenter().onLoadStarted();
        }

        // The bar shows the new url and leaves edit mode only if it has already been built.
        if (addressBarPresenter != null) {
            addressBarPresenter.updateUrl(url, needLmemory, placeholder);
            addressBarPresenter.setEditing(false);
        }
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // Each state change is also recorded in GalraRioRegistry under the main web view id, so
        // the main web view must exist by then.
        GalraRioRegistry.putState(getWebViewId(), state);
    }

    @Override
    public void onThemeChanged(){
        super.onThemeChanged();
        if (addressBar != null) {
            addressBar.onThemeChanged();
        }
        if (contentContainer != null) {
            contentContainer.refreshTheme();
        }
        if (getWebPageLayer() != null) {
            getWebPageLayer().applyTheme();
        }
    }

    @Override
    public void setInputUrl(String url) {
        contentContainer.cancelPrerender2(url);
    }

    public int getBackgroundWebViewID() {
        return contentContainer.getBackgroundWebViewId();
    }

    @Override
    public int getUrlTypeCode(String url) {
        // The url type code is whatever committing the prerender for url returns.
        return contentContainer.commitPrerender2(url);
    }

    @Override
    public void addContentView(View view) {
        getWebPageLayer().addLayerView(view);
    }

    @Override
    public boolean interceptUrl(String url) {
        // A url is intercepted when the container reports it as already loaded.
        return contentContainer.isUrlLoaded(url);
    }

    @Override
    public void handleMotionEvent(MotionEvent event) {
        getWebPageLayer().dispatchTouchEventDirect(event);
    }

    @Override
    public int getWebViewId() {
        // Needs the main content web view to exist, as getForwardUrl does; only goBack and
        // canGoBack handle its absence.
        return getContentContainer().getMainContentWebView().getID();
    }

    @Override
    public String getForwardUrl() {
        return getContentContainer().getMainContentWebView().getWebView().getForwardUrl();
    }

    @Override
    public WebViewWrapper getFocusWebViewWrapper() {
        return getContentContainer().getCurrentFocusWebView();
    }

    @Override
    public PageInfo getCurUtPage() {
        // The page layer itself serves as the PageInfo.
        return getWebPageLayer();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A one-shot step: the global flag is cleared on the first draw that finds it set while
        // the CMS switch is on (default true), so the startup callbacks fire once across windows.
        // The context must be an Activity for the casts.
        if (AppFlags.firstDrawPending && CmsConfig.getBoolean("cms_search_web_window_firstdraw_enable", true)) {
            AppFlags.firstDrawPending = false;
            StartupCallback.onFirstFrameDrawn((Activity) getContext());
            StartupCallback.onFirstFrameFinished((Activity)getContext());
        }
    }

    public int getMainLayerWebViewID() {
        return contentContainer.getMainContainWebViewId();
    }

    public void onProgressChanged(int progress) {
        // At 0 a new load begins: the loading state shows, the bar may expand, back is enabled and
        // the bar's progress resets. At 100 the loading state clears.
        if (progress == 0) {
            if (addressBarPresenter != null) {
                addressBarPresenter.setLoadingState(true);
            }
            if (addressBar != null) {
                if (getPresenter() != null && getPresenter().isSearchBarExpanded()) {
                    addressBar.expand();
                }
                if (getPresenter() != null) {
                    getPresenter().setBackEnabled(true);
                }
                addressBar.setProgress(0);
            }
        } else if (progress == 100) {
            if (addressBarPresenter != null) {
                addressBarPresenter.setLoadingState(false);
            }
        }
        // The bar holds a 0..1 fraction while the argument is 0..100, and the bar only moves
        // forward. For example, with the bar at 0.4, progress 30 leaves it at 0.4 and progress 60
        // sets 0.6. A 0 resets the bar first, so the next load starts again from zero.
        float curProgress = getProgress();
        if (curProgress * 100 < progress) {
            setProgress(progress * 0.01f);
        }
    }

    @Override
    public void applyWindowType(int windowType) {
        if (addressBarPresenter != null) {
            addressBarPresenter.setWindowType(windowType);
        }
    }

    public void setAddressBarMode(int addressBarMode) {
        if (addressBar != null) {
            addressBar.setMode(addressBarMode);
        }
    }

    @Override
    public boolean isShowingErrorPage() {
        return contentContainer != null && contentContainer.isShowingErrorPage();
    }

    public float getProgress() {
        if (addressBar != null) {
            return addressBar.getProgress();
        }
        // Reported as 0 until the address bar is built.
        return 0;
    }

    private void setProgress(float progress) {
        if (addressBar != null) {
            addressBar.setProgress(progress);
        }
    }

    public void dismissAddressBarInput() {
        if (addressBarPresenter != null) {
            addressBarPresenter.dismissInput();
        }
    }

    @Override
    public void reload() {
        contentContainer.reload();
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return contentContainer.getWebViewWrapper();
    }

    @Override
    public void goBack() {
        ContentWebView baseContentWebView = contentContainer.getMainContentWebView();
        if (baseContentWebView != null) {
            // The layer is told first, then the main web view's page is cleared; with no main web
            // view nothing happens.
            getWebPageLayer().onGoBack();
            baseContentWebView.clearPage();
        }
    }

    @Override
    public boolean canGoBack() {
        ContentWebView baseContentWebView = contentContainer.getMainContentWebView();
        boolean canGoBackNow = false;
        if (baseContentWebView != null) {
            String backUrl = baseContentWebView.getBackUrl();
            // No back when the back url is empty or equals "ext:lp:home"; otherwise the answer
            // depends on whether the web view has loaded a page.
            if (!"ext:lp:home".equals(backUrl) && !TextUtils.isEmpty(backUrl)) {
                canGoBackNow = baseContentWebView.hasLoadedPage();
            }
        }
        return canGoBackNow;
    }

    public void resetContent() {
        contentContainer.pauseMainContent();
    }

    public void onSecurityUpdate(int level) {
        if (addressBarPresenter != null) {
            addressBarPresenter.setSecurityLevel(level);
        }
    }

    public void onPageInfoChanged(String title, String url, String originUrl) {
        if (addressBarPresenter != null) {
            addressBarPresenter.updatePageInfo(title, url, originUrl);
        }
    }

    public void onPageUpdated(WebView webView, String title) {
        // The title comes from the caller, while the url and original url are read from the web
        // view at call time.
        onPageInfoChanged(title, webView.getUrl(), webView.getOriginalUrl());
    }

    @Override
    public void pruneForwardHistory() {
        getContentContainer().resumeWebViews();
    }

    @Override
    public void destroy() {
        // Skipped once the window reports itself destroyed. The container is released before the
        // flag is set, and the presenter is told last.
        if (!isDestroyed()) {
            contentContainer.release();
            setDestroyIfNeed(true);
            getPresenter().onDestroyPresenter();
        }
    }

    /** The page's input box got (or lost) the focus; while it has it, its text goes to the presenter. */
    public void notifyPresenterState(boolean isInputState, String inputText) {
        if (isInputState && getPresenter() != null) {
            getPresenter().onInputChanged(inputText);
        }
    }

    @Override
    public void refreshLayout() {
        // Only the bar is reset; the page content is left as it is.
        if (addressBar != null) {
            addressBar.reset();
        }
    }

}
