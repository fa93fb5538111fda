/*
 * A base presenter for a search web window. It takes window, key, page-load and web view events
 * from its Contract$View and host window and turns them into back navigation, window exit,
 * loading-layer display, history records and page statistics. The constructor builds a
 * PageJumpHandler through the subclass's createPageJumpHandler and registers this presenter as its
 * callback; the handler then gets queries and url overrides. A CompleteTask is reset, started,
 * ended and stopped as loads run. A weakly held prerender WebWindow is requested over the message
 * bus and can then preload, prerender or be pushed. setContractView must run before most methods,
 * because many of them use the view without a null check.
 */
package com.alrivik.feature.searchweb.window;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.ui.edittext.ContextMenuItem;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.feedback.sitereport.SiteReportHelper;
import com.alrivik.feature.livechat.tts.TtsManager;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.webview.features.AttachmentComponent;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.webturbo.pagejump.PageJumpHandler;
import com.alrivik.feature.webwindow.KeyboardScene;
import com.alrivik.feature.webwindow.WebPagePreloader;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarMetrics;
import com.alrivik.feature.webwindow.smartprotect.SmartProtectManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import useragent.device.DeviceTypeNames;
import errorpage.ErrorHandler;
import loadinglayer.LoadingLayerManager;
import messaging.MessageBus;
import messaging.NotificationCenter;
import app.camera.contract.PageInfo;
import pagetrack.PageTracker;
import pagevisit.PageVisitRecorder;
import zaldanix.TurboManager;
import appconfig.AppConfig;
import util.StringUtils2;
import useragent.stat.UserAgentStat;
import urlparams.ReaderUrlParamsHelper;
import webviewperf.WebViewPerfStat;
import galrario.TraceReporter;
import galrario.GalraRioRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseSearchWebPresenter implements SearchWebPresenter, PageJumpHandler.Callback {

    protected WindowManager2 windowManager;
    /**
     * Null until setContractView. Some methods return early on null, but getWebViewId2,
     * getAddressBarUrl2, onSearchSubmitted, exitWindow and onHistoryItemAdded use it directly.
     */
    private Contract$View contractView;
    /**
     * Set by the callback sent with MSG_CREATE_PRERENDER_WEB_WINDOW. The reference is weak, so the
     * window can be collected and get() can return null. onDestroy clears it and sets it to null.
     */
    private WeakReference<WebWindow> webWindowRef;

    private AttachmentComponent searchHistoryRecorder;
    /**
     * The last query passed to onSearchSubmitted. getSearchQuery returns it, and
     * openInPrerenderWindow hands it to the prerender window.
     */
    private String searchText;
    /**
     * onPageLoadStateChanged reports this as "ref" and then replaces it with the current url, so
     * each page view carries the previous page. Visiting A and then B reports A with ref "" and B
     * with ref A.
     */
    private String referrer = "";

    /**
     * Only stored and returned here.
     */
    private WebEventListener pageJumpListener;
    /**
     * Read through ReaderUrlParamsHelper for W_EXIT_ANI, W_ENTER_PROGRESS_LOADING,
     * W_ENTER_QUARK_LOADING and reader mode.
     */
    private HashMap<String, String> webParams;
    private Map<String, String> extraHeaders;

    /**
     * Set by setFullScreenMode. While true, doUpdateVisitedHistory keeps the visit in pendingPage
     * instead of recording it, until flushPendingHistory runs.
     */
    private boolean pendingRecordEnabled = false;
    /**
     * Holds at most one page. A newer deferred visit replaces it, and the older one is never
     * recorded.
     */
    private PendingPage pendingPage = null;

    private boolean loadingEnabled = true;
    /**
     * When true, onLoadStarted shows the loading layer even without the W_ENTER_QUARK_LOADING
     * parameter.
     */
    private boolean forceLoading;

    private CompleteTask searchPageController;
    protected PageJumpHandler pageJumpHandler;

    private String searchTraceId;
    private String traceId;

    /**
     * Makes the loading layer shown at most once per attach and hidden at most once. onLoadStarted
     * sets it and releaseLayerContainer clears it.
     */
    private boolean layerAttached = false;

    /**
     * The controller is reset before the handler is created. createPageJumpHandler runs inside
     * this constructor, so a subclass override sees its own fields before their initializers have
     * run. getTraceId creates the trace id here, and it stays fixed for the presenter's life.
     */
    public BaseSearchWebPresenter(WindowManager2 windowManager) {
        new ArrayList<>();
        this.windowManager = windowManager;
        searchPageController = new CompleteTask();
        searchHistoryRecorder = new AttachmentComponent();

        searchPageController.reset();
        pageJumpHandler = createPageJumpHandler();
        pageJumpHandler.setCallback(this);
        TraceReporter.register(getTraceId());
    }

    protected abstract PageJumpHandler createPageJumpHandler();

    /**
     * Returns false when there is no view or host window. A true result blocks every history write
     * in this class.
     */
    private boolean isTracelessMode() {
        if (contractView != null && contractView.getHostWindow() != null) {
            return contractView.getHostWindow().isTracelessModel();
        }
        return false;
    }

    /**
     * Only search urls lose their ignore_inputhis parameter; any other url passes through
     * unchanged. History records and updates therefore use the url without that flag.
     */
    private String normalizeUrl(String url) {
        if (SearchWebHelper.isSearchUrl(url)) {
            url = URLUtil.removeParam(url, "ignore_inputhis");
        }
        return url;
    }

    private class PendingPage {
        String url;
        String title;
    }

    public void setContractView(Contract$View view) {
        contractView = view;
    }

    @Override
    public void setFullScreenMode(boolean useFullScreen) {
        // Here the flag only switches history recording between immediate and deferred.
        pendingRecordEnabled = useFullScreen;
    }

    public void setPageJumpListener(WebEventListener listener) {
        this.pageJumpListener = listener;
    }


    @Override
    public void onBackAction() {
        if (contractView == null) {
            return;
        }
        // Goes back in the page history when possible. Otherwise it exits the window, passing
        // W_EXIT_ANI (default false) as the byGesture flag.
        if (contractView.canGoBack()) {
            contractView.goBack();
        } else {
            exitWindow(ReaderUrlParamsHelper.getBoolean(webParams, "W_EXIT_ANI", false));
        }
    }

    /** Whether the window can go back a page (onBackAction goes back then instead of exiting). */
    @Override
    public boolean canGoBackPage() {
        return contractView != null && contractView.canGoBack();
    }

    public void onGoForward() {
        // The view must be a BaseSearchWebWindow, because the cast is done without an instanceof
        // check.
        if (contractView != null && ((BaseSearchWebWindow) contractView).canGoForward()) {
            ((BaseSearchWebWindow) contractView).goForward();
        }
    }

    public Contract$View getContractView() {
        return contractView;
    }

    public WebEventListener getPageJumpListener() {
        return pageJumpListener;
    }

    /**
     * Returns at once when no view is set. A second call finds webWindowRef and pageJumpHandler
     * already null, and the isDestroyed check keeps the view from being destroyed twice.
     */
    void onDestroy() {
        if (getContractView() == null) {
            return;
        }
        TtsManager.release(getWebViewId2());
        if (webWindowRef != null) {
            WebWindow window = webWindowRef.get();
            if (window != null) {
                window.destroy();
            }
            webWindowRef.clear();
            webWindowRef = null;
        }
        if (pageJumpHandler != null) {
            pageJumpHandler.setCallback(null);
            pageJumpHandler = null;
        }
        if (getContractView() != null && !getContractView().isDestroyed()) {
            getContractView().destroy();
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowExitType) {
        // Exit types 1 and 2 broadcast the show notification. Type 15 posts onDestroy and type 13
        // posts DestroyOrSwitchTask to the UI thread, so that work runs after this call returns,
        // while the loading layer is cleared at once. Any other type does nothing.
        if (windowExitType == 1 || windowExitType == 2) {
            NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_SEARCH_WEB_WINDOW_SHOW);
        } else if (windowExitType == 15) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> onDestroy());
            if (getContractView() instanceof BaseSearchWebWindow) {
                LoadingLayerManager.getInstance().clear(getContractView().getLayerContainer());
            }
        } else if (windowExitType == 13) {
            ThreadManager.post(ThreadManager.THREAD_UI, new DestroyOrSwitchTask(this));
            if (getContractView() instanceof BaseSearchWebWindow) {
                LoadingLayerManager.getInstance().clear(getContractView().getLayerContainer());
            }
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (contractView != null) {
            // The top layer sees each key event first. Of the rest, only a BACK key on ACTION_UP
            // is handled, so BACK on ACTION_DOWN returns false.
            if (contractView.topLayerHandleKeyEvent(event)) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackAction();
                return true;
            }
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View currentView) {
        return windowManager.getViewBehind(windowManager.getCurrentWindow());
    }

    @Override
    public com.alrivik.ui.base.environment.windowmanager.WindowManager2 getWindowManager() {
        return windowManager;
    }

    @Override
    public void setBackEnabled(boolean b) {
        // Setting false refreshes the view's layout, so the view must exist then. onLoadStarted
        // calls this with W_ENTER_PROGRESS_LOADING, which defaults to the inverse of
        // AiSearchSwitch.isEnabled().
        loadingEnabled = b;
        if (!loadingEnabled) {
            contractView.refreshLayout();
        }
    }

    public void setSearchParams(HashMap<String, String> params) {
        webParams = params;
    }

    @Override
    public void setExtraHeaders(Map<String, String> headers) {
        // Passing null clears the headers. Otherwise the given map is kept as is, and
        // getRequestHeaders returns that same map.
        if (headers == null) {
            extraHeaders = null;
        } else {
            extraHeaders = headers;
        }
    }

    @Override
    public Map<String, String> getCustomParams() {
        return webParams;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return this.extraHeaders;
    }

    public boolean isBackEnabled() {
        return this.loadingEnabled;
    }

    @Override
    public void setIsForceEnableLoading(boolean b){
        this.forceLoading = b;
    }

    private boolean isForceEnableLoading() {
        return forceLoading;
    }

    @Override
    public boolean tryOpenPrerendered(String url) {
        // Ask for a prerender window; the callback keeps only a weak reference to it
        if (webWindowRef == null || webWindowRef.get() == null) {
            ValueCallback<WebWindow> callback = createdWindow -> webWindowRef = new WeakReference<>(createdWindow);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_CREATE_PRERENDER_WEB_WINDOW, 0, 0, callback);
        }

        if (webWindowRef != null) {
            WebWindow window = webWindowRef.get();
            if (window != null) {
                return window.startPrerender(url);
            }
        }
        return false;
    }

    public boolean isReaderMode() {
        return ReaderUrlParamsHelper.isReaderMode(webParams);
    }

    public boolean isSlidingBackToHomepageEnabled() {
        // Defaults to true when the setting is absent.
        return AppConfig.getInstance().getBoolean("setting_sliding_back_to_homepage", true);
    }

    public int getAddressBarHeight() {
        // Initialises smart protect before the address bar height is read.
        SmartProtectManager.ensureInit();
        return AddressBarMetrics.getHeight();
    }

    public String getSearchUrl() {
        // Returns null in this class.
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean byGesture) {
        exitWindow(byGesture);
    }

    protected CompleteTask getSearchPageController() {
        return searchPageController;
    }

    @Override
    public void onRefresh() {
        if (contractView != null) {
            // Reports the current url to site reporting with type "2" and shows the success toast;
            // no page is reloaded here.
            SiteReportHelper siteReportHelper = new SiteReportHelper();
            siteReportHelper.report(contractView.getUrl(), "2", null);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.report_success_tip), 0);
        }
    }

    @Override
    public void onSearchSubmitted(String text, boolean startLoading) {
        searchText = text;
        if (pageJumpHandler != null) {
            // The jump handler gets the query with false as its second argument. The controller is
            // reset only when a load starts, and the view must be set because the host window is
            // read without a null check.
            pageJumpHandler.setQuery(text, false);
        }
        if (startLoading) {
            getSearchPageController().reset();
        }

        if (getContractView().getHostWindow() instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) getContractView().getHostWindow()).setAddressBarSearchText(text);
        }
    }

    public void onLoadStart(String url) {
        // The url is ignored; only the controller's start mark is set.
        getSearchPageController().markStart();
    }

    @Override
    public void onDestroyPresenter() {
        onDestroy();
    }

    public void onLoadEnd() {
        getSearchPageController().markEnd();
    }

    // ---- page events the search windows report; a subclass takes the ones it handles ----

    /** The url the address bar showed last (onUrlChanged). */
    private String currentUrl;
    /** Whether the window's page is loading (setLoading). */
    private boolean loading;

    @Override
    public void onWebPageStarted(WebView webview, String url, boolean contentAttachedInSearchTab) {
        // Web view start and finish are forwarded to the controller's start and end marks.
        onLoadStart(url);
    }

    @Override
    public void onPageFinishedForView(WebView view, String url) {
        onLoadEnd();
    }

    @Override
    public void onPageStart() {
        // Nothing in this class sets loading back to false except setLoading.
        loading = true;
    }

    @Override
    public void onPageCommitVisible() {
        // The loading layer is hidden here, on search cancel, on page finish, on event 7 and,
        // after 100 ms, on event 6.
        releaseLayerContainer();
    }

    @Override
    public void onUrlChanged(String url) {
        currentUrl = url;
    }

    @Override
    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onResumeSearch() {
    }

    @Override
    public void onSearchCancelled() {
        releaseLayerContainer();
    }

    /** The address bar stays collapsed when a load starts, unless a subclass says otherwise. */
    @Override
    public boolean isSearchBarExpanded() {
        return false;
    }

    /** Whether the window shows a result page (it has a url). */
    @Override
    public boolean isSearchResultShown() {
        // Once onUrlChanged has stored any non-null url, the address bar is no longer consulted. A
        // stored "" therefore gives false even if the address bar has a url.
        return contractView != null && !TextUtils.isEmpty(currentUrl != null ? currentUrl : getAddressBarUrl2());
    }

    /** The plain search page type (0); type 5 is the windows' own special style. */
    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void preloadUrl(String str) {
        // Does nothing without a live prerender window and, unlike tryOpenPrerendered, does not
        // request one.
        if (webWindowRef != null) {
            WebWindow window = webWindowRef.get();
            if (window != null) {
                window.preloadUrl(str);
            }
        }
    }

    @Override
    public void onWindowSwitched(AbsWindow absWindow, int i) {

    }

    @Override
    public void onPageFinished(String url) {
        if (contractView == null) {
            return;
        }
        // Hides the layer and broadcasts N_ON_PAGE_FINISH with the host window's id. Only a
        // non-empty url other than "ext:lp:home" also triggers N_PAGE_FINISH and the turbo jump
        // notice. The error handler is told in every case that has a view.
        releaseLayerContainer();
        AbsWindow topWindow = contractView.getHostWindow();
        int win_id = windowManager.getWindowId(topWindow);
        NotificationCenter.getInstance().broadcastWithArgs(NotificationDef.N_ON_PAGE_FINISH, win_id, 0, null);

        // 通知
        if(!TextUtils.isEmpty(url)){
            if(!url.equals("ext:lp:home")){
                NotificationCenter.getInstance().broadcastWithArgs(NotificationDef.N_PAGE_FINISH, 0, 0, url);
                TurboManager.getInstance().notifyPageJump(url, true);
            }
        }
        ErrorHandler.getInstance().onPageFinished();
    }

    @Override
    public void onLoadStarted() {
        // Everything is gated by the CMS switch, which defaults to true. The layer needs forcing
        // or W_ENTER_QUARK_LOADING, a view that is a SearchWebWindow and not just a
        // BaseSearchWebWindow, and no layer already attached.
        if (CmsConfig.getBoolean("cms_quark_search_to_page_enable", true)) {
            setBackEnabled(ReaderUrlParamsHelper.getBoolean(getCustomParams(), "W_ENTER_PROGRESS_LOADING", !AiSearchSwitch.isEnabled()));
            if ((isForceEnableLoading() || ReaderUrlParamsHelper.getBoolean(getCustomParams(), "W_ENTER_QUARK_LOADING", false))
                    && getContractView() instanceof SearchWebWindow && !layerAttached) {
                layerAttached = true;
                LoadingLayerManager.getInstance().show(getContractView().getLayerContainer());
            }
        }
    }

    @Override
    public void onWebViewEvent(WebView webView, int eventId, Object param) {
        // Every event first goes to the link monitor when the host window has a web view wrapper,
        // and is then dispatched by id.
        if (getContractView() != null && getContractView().getHostWindow() instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow baseSearchWebWindow =
                    (BaseSearchWebWindow) getContractView().getHostWindow();
            if (baseSearchWebWindow.getWebViewWrapper() != null) {
                QuarkLinkMonitorHelper.onPageEvent(eventId, param,
                        baseSearchWebWindow.getWebViewWrapper().getUCExtentsion());
            }
        }

        if (eventId == 20) {
            // For event 20, a Map parameter with a linkId registers the ids and records the load
            // entry time together with the wrapper's init timestamps.
            if (param != null && param instanceof Map) {
                Map paramsMap = (Map) param;
                if (paramsMap.containsKey("linkId")) {
                    GalraRioRegistry.putIds(paramsMap.get("linkId").toString(), webView.hashCode(), getTraceId(), getWebViewId2());
                    if (getContractView() != null && getContractView().getHostWindow() instanceof BaseSearchWebWindow) {
                        BaseSearchWebWindow baseSearchWebWindow =
                                (BaseSearchWebWindow) getContractView().getHostWindow();
                        if (baseSearchWebWindow.getWebViewWrapper() != null) {
                            WebViewPerfStat.recordLoadUrlEntry(getWebViewId2(),
                                    System.currentTimeMillis(),
                                    baseSearchWebWindow.getWebViewWrapper().getInitEntry(),
                                    baseSearchWebWindow.getWebViewWrapper().getInitTimeStamp(),
                                    baseSearchWebWindow.getWebViewWrapper().getInitFinishedTimeStamp());
                        }
                    }
                }
            }
        } else if ( eventId == 7) {
            // The layer is hidden before the id check. The parameter is cast to HashMap without a
            // check. An empty id stops here; otherwise the url goes to the jump handler and the
            // controller notes the navigation.
            releaseLayerContainer();
            HashMap<String, String> paramsMap = (HashMap<String, String>) param;
            if(TextUtils.isEmpty(paramsMap.get("id")))
                return;
            String url = paramsMap.get("url");
            if (pageJumpHandler != null) {
                pageJumpHandler.onUrlOverride(url);
            }
            getSearchPageController().onNavigate();
        } else if (6 == eventId) {
            // For event 6, the layer is hidden on the UI thread 100 ms later rather than at once.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, this::releaseLayerContainer, 100L);
        } else if(4 == eventId){
            onLoadStarted();
        }else if(107 == eventId){
            WebViewPerfStat.commit();
        }
    }

    @Override
    public void onHistoryItemAdded(WebHistoryItem item) {
        // The keyboard scene is reset only when this window is the current one. The view must be
        // set.
        if (contractView.getHostWindow() == windowManager.getCurrentWindow()) {
            KeyboardScene.getInstance().reset();
        }
    }

    @Override
    public void onErrorReceived(String str, int i, String str2) {

    }

    public void flushPendingHistory() {
        // In traceless mode this returns without clearing pendingPage, so a deferred page survives
        // until a later call outside that mode.
        if (isTracelessMode()) {
            return;
        }
        if (pendingPage != null) {
            String title = pendingPage.title;
            String url = normalizeUrl(pendingPage.url);
            searchHistoryRecorder.addRecord(title,url);
        }
        pendingPage = null;
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Reloads and traceless mode record nothing. An empty title falls back to the url. When
        // recording directly, the address bar text becomes the url's q parameter, so a url ending
        // in ?q=cats shows "cats".
        if (isReload) {
            return;
        }
        if (isTracelessMode()) {
            return;
        }
        String title = view.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        if (pendingRecordEnabled()) {
            pendingPage = new PendingPage();
            pendingPage.title = title;
            pendingPage.url = url;
        } else {
            searchHistoryRecorder.addRecord(title,normalizeUrl(url));
            if (getContractView().getHostWindow() instanceof BaseSearchWebWindow) {
                ((BaseSearchWebWindow) getContractView().getHostWindow()).setAddressBarSearchText(UrlValidator.getQueryParameter(url, "q"));
            }
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        // Skips the AiSearchSwitch page and any search url; AiSearchSwitch.getPageUrl() must be
        // non-null because equals is called on it. An original url equal to that page is replaced
        // by the current url. The pending page is updated too, so flushPendingHistory records the
        // latest title.
        if (!isTracelessMode() && !AiSearchSwitch.getPageUrl().equals(view.getUrl())) {
            String url = normalizeUrl(view.getUrl());
            if (SearchWebHelper.isSearchUrl(url)) {
                return;
            }
            String originalUrl = view.getOriginalUrl();
            String normalizedOriginalUrl = AiSearchSwitch.getPageUrl().equals(originalUrl) ? url : normalizeUrl(originalUrl);
            if (pendingPage != null) {
                pendingPage.title = title;
                pendingPage.url = url;
            }
            searchHistoryRecorder.updateRecord(title, url, normalizedOriginalUrl);
        }
    }

    private boolean pendingRecordEnabled() {
        return pendingRecordEnabled;
    }

    private void exitWindow(boolean byGesture) {
        getSearchPageController().stop();
        // Stops the controller. The host window is popped when it is on top and removed otherwise.
        if (windowManager.getCurrentWindow() == contractView.getHostWindow()) {
            windowManager.popWindow(byGesture);
        } else {
            windowManager.removeWindow(contractView.getHostWindow(), true);
        }

        // A full onDestroy happens only when search web is disabled. Otherwise only TTS is
        // released, and the view, handler and prerender window are left in place.
        if (!SearchWebHelper.isSearchWebEnabled()) {
            onDestroy();
        } else {
            TtsManager.release(getWebViewId2());
        }
    }

    public boolean isCustomHandled() {
        return false;
    }

    public void onPageStopped() {

    }

    @Override
    public void onPageLoadStateChanged(boolean predict, String url, PageInfo pageInfo) {
        // The predict flag is not used. The url and referrer are encoded for the stat, and the
        // referrer is replaced only after the stat is sent.
        PageVisitRecorder.getInstance().onVisit(url);
        UserAgentStat.reportPageHost(url);
        PageTracker.track(url);
        HashMap<String, String> stat = new HashMap<>();
        stat.put("h5url", UrlValidator.encode(url));
        stat.put("ref", UrlValidator.encode(referrer));
        stat.put("ua", DeviceTypeNames.getDeviceLabel(UserAgentManager.getInstance().getCurrentUaType()));
        StatAgent.statPageView(pageInfo, stat);
        referrer = url;
    }

    /**
     * Both accessors require a view.
     */
    public int getWebViewId2() {
        return getContractView().getWebViewId();
    }

    public String getAddressBarUrl2() {
        return getContractView().getAddressBarUrl();
    }

    @Override
    public void onFaviconReceived(String str, Bitmap bitmap) {

    }

    @Override
    public boolean shouldOverrideWebUrl(WebView webView, String url) {
        if (pageJumpHandler != null) {
            // The handler decides from the current page url and the target url. After onDestroy it
            // is null, and this returns false.
            return pageJumpHandler.shouldIntercept(webView.getUrl(), url);
        }
        return false;
    }

    public void onToolbarAction() {

    }

    public void setSearchTraceId(String traceId) {
        this.searchTraceId = traceId;
    }

    public String getSearchTraceId() {
        // A null or empty id gets a fresh one, so calling setSearchTraceId("") causes a new id on
        // the next read.
        if (TextUtils.isEmpty(searchTraceId)) {
            this.searchTraceId = TraceHelper.createTraceId();
        }
        return this.searchTraceId;
    }

    @Override
    public String getTraceId() {
        // Created once and then never reset.
        if (traceId == null) {
            traceId = TraceHelper.createTraceId();
        }
        return traceId;
    }

    @Override
    public boolean openInPrerenderWindow(String url) {
        WebWindow webWindow = null;
        if (webWindowRef != null) {
            webWindow = webWindowRef.get();
        }
        boolean handled = false;
        // With a live window, it is stacked, pushed and told the url. If showing the prerender
        // fails, the url is loaded normally, but the result is still false. Without a window
        // nothing happens and the result is false.
        if (webWindow != null) {
            webWindow.setWindowStack(getWindowManager().getCurrentStackIndex());
            getWindowManager().pushWindow(webWindow, false);
            WebPagePreloader preloader = webWindow.getPresenter().getPreloader();
            if (preloader != null) {
                preloader.onLoadUrl(url);
            }
            handled = webWindow.showPrerender(url, true, getSearchQuery());
            if (handled) {
                webWindow.onPrerenderShown();
            }else{
                webWindow.loadSearchUrl(url,true,getSearchQuery());
            }
        }
        return handled;
    }

    @Override
    public String getSearchQuery() {
        return searchText;
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object extra) {

    }

    public void requestWindowUpdate(boolean show) {
        // The show argument is ignored, and true is always passed.
        windowManager.updateWindowState(true);
    }

    public void releaseLayerContainer() {
        // With no view, layerAttached stays true, so a later call with a view can still hide the
        // layer.
        if (layerAttached && getContractView() != null) {
            layerAttached = false;
            LoadingLayerManager.getInstance().hide(getContractView().getLayerContainer());
        }
    }

    /**
     * Callbacks for page events, errors and finishes keyed by web view id. This class only stores
     * and returns the listener.
     */
    public interface WebEventListener {
        /**
         * 页面事件
         *
         * @param eventId page event id
         * @param eventArg extra data for this event
         */
        public void onPageEvent(int eventId, String eventArg);

        public void onPageError(int errorCode, String failingUrl);

        /**
         * Like onPageEvent, with one extra number and one extra string.
         */
        public void onPageEventWithExtra(int eventId, String eventArg, int extraNumArg, String extraStrArg);

        /** The page of that web view started (its icon arrived). */
        public void onFaviconReceived(int webViewId, String url);

        public void onErrorReceived(int webViewId, String url, int errorCode, String description);

        public void onPageFinished(int webViewId, String url);
    }

}
