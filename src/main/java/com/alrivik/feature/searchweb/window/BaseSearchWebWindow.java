/*
 * Abstract base for a search web window that builds a hidden web page layer with a lazily created
 * gesture detector and forwards page start, finish and error callbacks to a SearchWebPresenter. It
 * tracks the load state so night-mode changes made mid-load are deferred until the page finishes,
 * and pushes window-state flags into the web container. It also hosts an optional AI agent task
 * float panel. Subclasses supply the content container, address bar and web view wrappers. The
 * constructor sets the presenter before building the page layer, because the gesture setup reads
 * the presenter.
 */
package com.alrivik.feature.searchweb.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.webview.export.WebView;
import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;
import com.alrivik.feature.webwindow.WebGestureDetector;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfig;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter2;
import com.alrivik.feature.webwindow.guide.GuideManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.ucweb.common.util.network.URLUtil;

import gesture.SearchGestureListener;
import gesture.GestureTarget;
import mvp.Presenter;
import com.alrivik.ui.widget.AbsStatusBar.StatusBarParam;
import app.camera.contract.CurrentPageProvider;
import app.camera.contract.PageInfo;
import util.DimenUtil;

import java.util.Map;

/**
 * 搜索网页window的基类，管理网页层、手势、地址栏、夜间模式及 AI 任务悬浮面板等。
 */
public abstract class BaseSearchWebWindow extends Contract$View implements CurrentPageProvider {

    /**
     * Set only through setPresenter, which casts, so any presenter that is not a
     * SearchWebPresenter fails there with a ClassCastException.
     */
    private SearchWebPresenter presenter;
    private WebPageLayer webPageLayer;

    /**
     * Created once in the constructor and never replaced, so getPictureViewerHelper never returns
     * null.
     */
    private WebViewRecorder pictureViewerHelper;

    /**
     * Built lazily by getGestureManager; its first creation happens inside initWebPageLayer during
     * construction.
     */
    private WebGestureDetector gestureManager;

    private GuideManager guideManager;

    /**
     * Created on the first showAiAgentTaskPanel call and never set back to null, so closing or
     * releasing it does not allow a second panel to be added.
     */
    private AiAgentTaskFloatPanel floatPanel;

    /**
     * 从哪里打开页面
     */
    private int loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_01;


    private int searchSource;

    private String completeUrl;

    private String extJs;

    private int windowCount;

    private int currentIndex;

    /**
     * 页面是否主资源加载完成
     */
    private boolean pageFinishedFlag = false;

    /**
     * 当前页面是否正在加载
     */
    private boolean loading = false;

    /**
     * 夜间模式挂起标记：当页面正在加载且 setNightModeEnable() 被调用时置为 true，
     * 在 onPageFinished 后补发夜间模式设置。
     */
    private boolean nightModePending = false;
    /**
     * 记录目标夜间模式状态，作为 onPageFinished 后补发的来源。
     */
    private boolean nightModeEnabled = true;

    private boolean destroyed = false;

    private String customizePageId = "";
    private String customizePageBizId = "";

    /**
     * Wall-clock milliseconds taken at the start of the constructor, before any content is built.
     */
    private long winCreateTimeStamp;

    public BaseSearchWebWindow(Context context, SearchWebPresenter presenter, int loadFromWhere) {
        this(context, presenter, loadFromWhere, null, false);
    }

    /**
     * The order matters: the presenter must be set before initWebPageLayer, because
     * refreshGestureEnabled and the gesture listener both read it. initContent runs from this base
     * constructor, before subclass field initializers, so overrides can only rely on state that is
     * set up to that point.
     */
    public BaseSearchWebWindow(Context context, SearchWebPresenter presenter, int loadFromWhere, String url, boolean shouldInit) {
        super(context);
        winCreateTimeStamp = System.currentTimeMillis();
        this.loadFromWhere = loadFromWhere;
        setPresenter(presenter);

        // The override below always passes false to the superclass, so swipe stays off whatever
        // argument is given.
        setEnableSwipeGesture(false);
        pictureViewerHelper = new WebViewRecorder();
        initContent(url, shouldInit);
        initWebPageLayer();
    }

    @Override
    public SearchWebPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (SearchWebPresenter) presenter;
    }

    public WebPageLayer getWebPageLayer() {
        return webPageLayer;
    }

    protected void initWebPageLayer() {
        webPageLayer = new WebPageLayer(getContext());
        // The layer starts hidden and is added as a layer at the end of this method, after its
        // gesture manager is attached.
        webPageLayer.setVisibility(INVISIBLE);

        webPageLayer.setEnableSourceDelegateDispatchTouchEvent(true);
        webPageLayer.setEnableScroll(false);
        webPageLayer.setEnableShrinkAddressBarByTouchEvent(false);

        // This call creates the gesture manager as a side effect, so the following
        // getGestureManager returns that same instance.
        refreshGestureEnabled();
        webPageLayer.setGestureManager(getGestureManager());
        addLayer(webPageLayer);
    }

    protected abstract void initContent(String url, boolean shouldInit);

    /**
     * The listener receives whatever getPresenter returns at creation time, so a later
     * setPresenter call does not reach it.
     */
    protected WebGestureDetector getGestureManager() {
        if (gestureManager == null) {
            gestureManager = new WebGestureDetector(getContext());
            GestureTarget gestureTarget = new GestureTarget(this);
            gestureManager.setTarget(gestureTarget);
            gestureManager.setListener(new SearchGestureListener(getPresenter(), this));
        }
        return gestureManager;
    }

    protected GuideManager getGuideManager() {
        if (guideManager == null) {
            guideManager = new GuideManager();
        }
        return guideManager;
    }


    protected void setLoadFromWhere(int loadFromWhere) {
        this.loadFromWhere = loadFromWhere;
    }

    protected int getLoadFromWhere() {
        return loadFromWhere;
    }

    /**
     * The address bar must already exist, since the value is pushed to it right away without a
     * null check.
     */
    public void setSearchSource(int searchSource) {
        this.searchSource = searchSource;
        getAddressBar().setSearchSource(getSearchSource());
    }

    public int getSearchSource() {
        return searchSource;
    }

    public abstract void applyWindowType(int windowType);

    public abstract void addContentView(View view);

    public abstract String getForwardUrl();

    public void setCustomizePageBizId(String customizePageBizId) {
        this.customizePageBizId = customizePageBizId;
    }

    public String getCustomizePageBizId() {
        return customizePageBizId;
    }

    public void setCustomizePageId(String customizePageId) {
        this.customizePageId = customizePageId;
    }

    public String getCustomizePageId() {
        return customizePageId;
    }

    public abstract void openUrl(String url, int linkType, boolean isRecommendUrl, String extInfo, boolean preDirectUrl);

    public WebViewRecorder getPictureViewerHelper() {
        return pictureViewerHelper;
    }

    public abstract AddressBar getAddressBar();

    public abstract AddressBarPresenter2 getAddressBarPresenter();

    /** The address shown in the window's address bar; null before the bar exists. */
    @Override
    public String getAddressBarUrl() {
        // Returns null rather than throwing when the subclass has no address bar yet.
        AddressBar addressBar = getAddressBar();
        return addressBar != null ? addressBar.getUrl() : null;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public String getUrl() {
        // Falls back to the empty string when there is no main content web view, so callers get ""
        // and never null from this path; getTitle does the same.
        if (getContentContainer().getMainContentWebView() != null) {
            return getContentContainer().getMainContentWebView().getUrl();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (getContentContainer().getMainContentWebView() != null) {
            return getContentContainer().getMainContentWebView().getTitle();
        }
        return "";
    }

    public void setCompleteUrl(final String completeUrl) {
        this.completeUrl = completeUrl;
        // The value is stored even before the layer exists; the layer only receives it if it has
        // been created.
        if (getWebPageLayer() != null) {
            getWebPageLayer().setCompleteUrl(completeUrl);
        }
    }

    public String getCompleteUrl() {
        return this.completeUrl;
    }

    public void setExtJs(String extJs) {
        this.extJs = extJs;
    }

    public String getExtJs() {
        return extJs;
    }


    public abstract BaseContentContainer getContentContainer();

    public abstract WebViewWrapper getWebViewWrapper();

    public abstract WebViewWrapper getFocusWebViewWrapper();

    public abstract int getUrlTypeCode(String url);

    public abstract boolean isShowingErrorPage();

    protected abstract void clearPageContent();


    protected void resetLayerState() {
        // Content is cleared first, and then the layer's content is hidden.
        clearPageContent();
        getWebPageLayer().setContentVisible(false);
    }

    /**
     * url 跳转拦截
     */
    public abstract boolean interceptUrl(String url);

    /**
     * @return 当前窗口是否为活动窗口，是返回"1"，否则返回"0"
     */
    protected String getActiveWindowFlag() {
        // Returns the string flag "1" only when the presenter's window manager reports this exact
        // instance as current, and "0" otherwise.
        return getPresenter().getWindowManager().getCurrentWindow() == this ? "1" : "0";
    }

    private boolean isCrashRecoverPage() {
        // Once any page has finished with a valid URL this is false for good, because nothing in
        // this class resets pageFinishedFlag.
        if (pageFinishedFlag) {
            return false;
        }
        return getLoadFromWhere() == WebWindowParams.LOAD_FROM_SOURCE_28;
    }

    protected void updateWindowState() {
        // This runs from onPageStarted only after a page has finished, so at that point the
        // crash-recovery flag is always reported as "0".
        updateContainerIdentify("is_crash_recovery_page", isCrashRecoverPage() ? "1" : "0");
        updateContainerIdentify("is_active_window", getActiveWindowFlag());

    }

    /**
     * 更新容器标识
     */
    private void updateContainerIdentify(String key, String value) {
        // With no web view wrapper the identify update is skipped without any error.
        if (getWebViewWrapper() == null) {
            return;
        }
        getWebViewWrapper().updateWebContainerIdentify(key, value);
        new StringBuilder("updateWebContainerIdentify.[").append(key).append("], value = [").append(value)
                .append("] hashCode is ").append(hashCode()).append(" url:").append(getUrl());
    }

    public void onShow() {
        if (webPageLayer != null) {
            webPageLayer.onShow();
        }
    }

    @Override
    protected void onWindowStateChange(byte now) {
        super.onWindowStateChange(now);
        // The window came on screen, so its page layer shows.
        if (now == STATE_ON_SHOW) {
            onShow();
        }
    }

    public void onPageStarted(String url, Bitmap favicon) {
        // Marks the load as in progress, so that setNightModeEnable defers its change until
        // onPageFinished.
        loading = true;
        if (pageFinishedFlag) {
            updateWindowState();
        }
        getPresenter().onFaviconReceived(url, favicon);
    }

    public void onPageFinished(String url) {
        // Clearing loading first means a night-mode change made from inside the presenter callback
        // is applied at once rather than deferred.
        loading = false;
        getPresenter().onPageFinished(url);
        setPageFinishedFlag(url);

        // Applies the latest requested state, not the first one. Example: while loading, a call
        // with false sets it pending, then a call with true keeps it pending, and at finish true
        // is applied.
        if (nightModePending) {
            nightModePending = false;
            applyNightMode(nightModeEnabled);
        }
    }

    /**
     * 将夜间模式状态应用到 WebView 上，供 setNightModeEnable() 和 onPageFinished() 共用。
     */
    private void applyNightMode(boolean enable) {
        // Both the night mask and the night mode follow the same flag. With no wrapper nothing is
        // applied, and because the pending flag is already cleared, the change is not retried.
        WebViewWrapper webViewWrapper = getWebViewWrapper();
        if (webViewWrapper != null) {
            webViewWrapper.setEnableNightMask(enable);
            webViewWrapper.setEnableNightMode(enable);
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        getPresenter().onErrorReceived(failingUrl, errorCode, description);
    }

    public void reportPageEvent(boolean flag, String value) {
        getPresenter().onPageLoadStateChanged(flag, value, getCurUtPage());
    }

    public abstract void setInputUrl(final String inputUrl);

    public abstract void reload();

    /** Drops the pages ahead of the current one. */
    public abstract void pruneForwardHistory();

    /** The address bar was moved by offset, out of the scroll range given. */
    public abstract void onBarOffsetChanged(int offset, int range);

    public void refreshGestureEnabled() {
        if (getGestureManager() != null) {
            // The home indicator is shown exactly when the presenter reports that a back page
            // exists.
            if (getPresenter().canGoBackPage()) {
                getGestureManager().setHomeIndicatorEnabled(true);
            } else {
                getGestureManager().setHomeIndicatorEnabled(false);
            }
        }
    }

    public void refreshAddressBar() {
        if (getAddressBar() != null) {
            // Uses the default configuration, and a missing address bar only skips the toolbar
            // update; gestures are still refreshed afterwards.
            getAddressBar().updateToolBar(getAddressToolBarType(), AddressBarConfig.getDefault());
        }
        refreshGestureEnabled();
    }

    protected int getAddressToolBarType() {
        // A presenter page type of 5 gives toolbar type 9; any other page type gives 10.
        return getPresenter().getPageType() == 5 ? 9 : 10;
    }

    @Override
    public abstract void setAddressBarForegroundColor(int color);

    public boolean setWebStatOptions(int type, Map<String, String> options) {
        // Returns true only when the wrapper, the browser web view and its extension all exist;
        // otherwise the options are dropped and false is returned.
        if (this.getWebViewWrapper() != null
                && this.getWebViewWrapper().getBrowserWebView() != null
                && this.getWebViewWrapper().getBrowserWebView().getUCExtension() != null) {
            this.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(type, options);
            return true;
        }
        return false;
    }

    public void showAiAgentTaskPanel(String taskId, int page, int marginY, String aiPanelTargetUrl) {
        // Only the first call has an effect; later calls are ignored even if they pass a different
        // task id or URL.
        if (floatPanel == null) {
            floatPanel = new AiAgentTaskFloatPanel(getContext(), taskId, aiPanelTargetUrl);
            floatPanel.setMinMarginY(DimenUtil.dpToPx(30f));
            // A marginY of 0 gives an initial vertical margin of 80dp; any other value adds 40, so
            // 20 gives 60dp. The page value is used directly as the horizontal margin in dp.
            floatPanel.setInitMinMarginY(DimenUtil.dpToPx(marginY == 0 ? 80f : marginY + 40));
            floatPanel.setInitMinMarginX(DimenUtil.dpToPx(page));
            addLayer(floatPanel);
        }
    }

    public void updateFloatPanel(String floatPanelUrl, boolean showClose, boolean isDebug, boolean isNightMode) {
        // Updates reach the panel only while it is visible.
        if (floatPanel != null && floatPanel.getVisibility() == VISIBLE) {
            floatPanel.updateTask(floatPanelUrl, showClose, isDebug, isNightMode);
        }
    }

    public void closeFloatPanel() {
        if (floatPanel != null) {
            floatPanel.close();
        }
    }

    public void hideFloatPanel() {
        // onRelease is called only when the panel exists and is not visible.
        if (floatPanel != null && floatPanel.getVisibility() != VISIBLE) {
            floatPanel.onRelease();
        }
    }

    /**
     * Window switches reach the presenter through this window's visibility change (below), so the
     * switch callbacks themselves have nothing more to pass on.
     */
    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
    }

    @Override
    public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change is reported to the presenter, and the is_active_window identify
        // is refreshed to match it.
        presenter.onWindowSwitched(this, visibility);
        updateContainerIdentify("is_active_window", getActiveWindowFlag());
    }

    @Override
    public void onThemeChanged() {
        // Indicators are hidden before the base theme change runs; the float panel is rethemed and
        // its animation resumed afterwards.
        if (getGestureManager() != null) {
            getGestureManager().hideIndicators();
        }
        super.onThemeChanged();
        if (floatPanel != null) {
            floatPanel.applyTheme();
            floatPanel.playLottieIfVisible();
        }
    }

    @Override
    public void onIncognitoModeChanged(boolean incognito) {
        if (getWebPageLayer() != null) {
            getWebPageLayer().onIncognitoModeChanged(incognito);
        }
    }

    public boolean canGoForward() {
        // Forward navigation uses the focused web view wrapper rather than the main one.
        return getFocusWebViewWrapper().canGoForward();
    }

    public void goForward() {
        getFocusWebViewWrapper().goForward();
    }

    public abstract void handleMotionEvent(MotionEvent event);

    @Override
    public void setEnableSwipeGesture(boolean enableSwipeGesture) {
        super.setEnableSwipeGesture(false);
    }

    /**
     * 更改状态栏主题
     *
     * @param statusBarParam 状态栏参数
     */
    @Override
    public void changeStatusBarTheme(StatusBarParam statusBarParam) {
        // A null parameter or the same current instance just reapplies the current parameter
        // through the superclass.
        if (statusBarParam == null) {
            statusBarParam = mStatusBarParam;
            super.changeStatusBarTheme(statusBarParam);
            return;
        } else if (statusBarParam == mStatusBarParam) {
            super.changeStatusBarTheme(statusBarParam);
            return;
        }

        // An invisible request is not applied; the current parameter is reapplied instead.
        if (!statusBarParam.visible) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }

        Context context = statusBarParam.getContext();
        // Without an Activity context nothing is applied at all, not even the current parameter.
        if (!(context instanceof Activity)) {
            return;
        }

        boolean isFullScreenLock = false;
        // Style 2 keeps the current parameter's lock, style 1 always locks, and any other style
        // unlocks.
        if (statusBarParam.style == 2) {
            isFullScreenLock = mStatusBarParam.isColorLocked();
        } else if (statusBarParam.style == 1) {
            isFullScreenLock = true;
        }

        statusBarParam.setColorLocked(isFullScreenLock);

        super.changeStatusBarTheme(statusBarParam);

        // The title field holds a color string such as "#FF0000"; when it is empty, only the theme
        // change above applies.
        final String colorStr = statusBarParam.title;
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            // A string Color.parseColor cannot read throws, and the catch leaves the status bar
            // background unchanged.
            int color = Color.parseColor(colorStr);
            if (mStatusBarView != null) {
                mStatusBarView.setBackgroundColor(color);
            }
        } catch (Exception ignore) {
        }
    }

    public void setIsForceEnableLoading(boolean b) {
        if (presenter != null) {
            presenter.setIsForceEnableLoading(b);
        }
    }

    private void setPageFinishedFlag(String url) {
        // Only a URL that URLUtil accepts as valid marks the page as finished, so a finish with an
        // invalid URL keeps the crash-recovery check open.
        if (URLUtil.isValidUrl(url)) {
            pageFinishedFlag = true;
        }
    }

    public void setWindowCount(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public void setDestroyIfNeed(boolean destroyIfNeed) {
        // This value is what isDestroyed reports; nothing else in this class sets it.
        this.destroyed = destroyIfNeed;
    }

    public boolean isCurrentWindow() {
        return getPresenter().getWindowManager().getCurrentWindow() == this;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void setDisableWebMenu(final boolean disable) {
        // Does nothing when there is no main content web view; the two methods that follow behave
        // the same way.
        if (getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setDisableWebMenu(disable);
        }
    }

    @Override
    public void setDisableWebMenuOnce(boolean disable) {
        if (getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setDisableWebMenuOnce(disable);
        }
    }

    public void setDisableLongPressEvent(boolean disable) {
        if (getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setDisableLongPressEvent(disable);
        }
    }

    @Override
    public abstract PageInfo getCurUtPage();

    public long getWinCreateTimeStamp() {
        return winCreateTimeStamp;
    }

    /**
     * 设置地址栏搜索文本
     *
     * @param url 搜索文本
     */
    public void setAddressBarSearchText(String url) {
        // The text is set only when both the address bar and its presenter exist; otherwise the
        // call does nothing.
        if (getAddressBar() == null) {
            return;
        }
        final AddressBarPresenter2 addressBarPresenter = getAddressBarPresenter();
        if (addressBarPresenter == null) {
            return;
        }
        addressBarPresenter.setSearchText(url);
    }

    /**
     * 设置页面的夜间模式开关
     *
     * @param enable 是否开启夜间模式,默认为true
     */
    public void setNightModeEnable(boolean enable) {
        // nightModeEnabled starts as true, so an initial call with true returns here without
        // touching the web view.
        if (nightModeEnabled == enable) {
            return;
        }
        nightModeEnabled = enable;

        if (loading) {
            // 页面正在加载中，挂起夜间模式设置，延迟到 onPageFinished 后再应用
            nightModePending = true;
        } else {
            // Clears any pending flag so that a later onPageFinished does not apply the setting a
            // second time.
            nightModePending = false;
            applyNightMode(enable);
        }
    }

    @Override
    public boolean supportRecovery() {
        return true;
    }
}
