/*
 * Hosts one bookstore tab as a web page. On first selection it builds the tab's novel URL, creates
 * a NovelBrowserView, wires its web-event, refresh, scroll and load-state listeners, and loads the
 * page. A pull-to-refresh is passed to the page script as a DOM event. It ends when the page sends
 * a "novel.finishRefresh" custom event or when a 10-second timeout fires. The show, hide, select
 * and unselect callbacks keep pageVisible and selected up to date and push their combination to
 * the browser view, while a performance stat records named steps from setup to first screen. Most
 * methods first check the static ISurgeon flag and, when InstrumentAPI reports support for that
 * method's key, hand the call to surgeon$dispatch instead of running their own body.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bravadex.android.templates.components.DimenUtils;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.readingcenter.novel.bookstore.bubble.BookStoreBubbleHandler;
import com.alrivik.feature.readingcenter.novel.bookstore.bubble.BookStoreBubbleView;
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cms.CmsConfig;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.service.api.EventService;
import touch.intercept.TouchInterceptProvider;
import linkage.LinkageCallback;
import novel.NovelService;
import novel.tips.NovelUrlBuilder;
import app.reach.ReachEventReporter;
import app.events2.RefreshLayoutFinisher;
import search.ISearchService;
import locator.ServiceLocator;
import novel.tab.NovelTabInfo;

/**
 * Fields such as browserView, tabInfo, selected, initialized, touchContainer and contentMarginTop
 * are not declared here and come from BookStoreWebPage. The page registers itself as the browser
 * view's ActionCallback in initWebView and as a NovelService with ServiceLocator while attached.
 */
public class NewBookStoreWebPage extends BookStoreWebPage implements NovelBrowserView.ActionCallback, NovelService {
    /**
     * Read at the top of most methods; when InstrumentAPI.support accepts it for a method's key,
     * that method's own body is skipped in favour of surgeon$dispatch.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created lazily in initWebView and only when tab info exists, so every use below checks it
     * for null.
     */
    private NewBookStoreWebPagePerformanceStat performanceStat;
    private BookStoreBubbleView bubbleView;
    private BookStoreBubbleHandler bubbleHandler;
    /**
     * Starts true, so a page selected before any onPageShow counts as visible; it is combined with
     * selected for the browser's show state and the foreground extras.
     */
    private boolean pageVisible = true;
    // Stops a pull-to-refresh that the page never reports as finished.
    private final Runnable refreshTimeoutTask = new Runnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
            } else {
                // stopRefreshing only acts while the refresh layout is still refreshing, so a
                // timeout that fires after the page has already finished the refresh does nothing.
                NewBookStoreWebPage.this.stopRefreshing();
            }
        }
    };

    public NewBookStoreWebPage(Context context, NovelTabInfo novelTabInfo, boolean isActivatePage, String fromSource) {
        super(context, novelTabInfo, isActivatePage, fromSource);
        initView(context);
    }

    /**
     * Receives every web view event from the UCClient installed in initWebView; webView must be
     * non-null because its UC extension is read for each event.
     */
    private void handleWebViewEvent(WebView webView, int i, Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, webView, Integer.valueOf(i), obj});
            return;
        }
        // Only event code 7 switches the stateful layout to its normal view and records the H5
        // startup stat; every code, including 7, is then passed to ActivePromotionTrace.
        if (7 == i) {
            StatefulLayout statefulLayout = this.browserView;
            if (statefulLayout != null) {
                statefulLayout.showNormalView();
            }
            StartupPerfStat.record("Novel", StartupPerfStat.Type.H5, null);
        }
        ActivePromotionTrace.onWebCoreEvent(i, obj, webView.getUCExtension());
    }

    /**
     * Acts only when the browser view, its web view and its refresh layout all exist and a refresh
     * is in progress; it stops the current load and then closes the refresh header.
     */
    private void stopRefreshing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        NovelBrowserView novelBrowserView = this.browserView;
        if (novelBrowserView != null && novelBrowserView.getWebView() != null && this.browserView.getRefreshLayout() != null
                && this.browserView.getRefreshLayout().isRefreshing()) {
            this.browserView.getWebView().stopLoading();
            this.browserView.getRefreshLayout().finishRefresh();
        }
    }

    protected void initView(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister on detach, so the page is held by ServiceLocator
        // only while attached.
        ServiceLocator.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here mirrors the register call in onAttachedToWindow; any pending bubble
        // hide held by the handler is cancelled as well.
        ServiceLocator.unregister(this);
        BookStoreBubbleHandler bookStoreBubbleHandler = this.bubbleHandler;
        if (bookStoreBubbleHandler != null) {
            bookStoreBubbleHandler.cancelHide();
        }
    }

    @Override
    public void onPageDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        super.onPageDestroy();
        // Removing the timeout stops a pending refreshTimeoutTask from calling stopRefreshing
        // after the page is destroyed.
        removeCallbacks(this.refreshTimeoutTask);
        NewBookStoreWebPagePerformanceStat newBookStoreWebPagePerformanceStat = this.performanceStat;
        if (newBookStoreWebPagePerformanceStat != null) {
            // The destroy step is recorded before the stat's own timeout is cancelled.
            newBookStoreWebPagePerformanceStat.recordStep("step_app_dest");
            this.performanceStat.cancelTimeout();
        }
    }

    @Override
    protected void initWebView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The stat is created once per page and only when tab info exists. start runs before the
        // tab_title extra and the first step are added.
        if (getTabInfo() != null && this.performanceStat == null) {
            this.performanceStat = new NewBookStoreWebPagePerformanceStat();
            HashMap hashMap = new HashMap();
            hashMap.put("tab_title", getTabInfo().getTitle());
            this.performanceStat.start();
            this.performanceStat.addExtras(hashMap);
            this.performanceStat.recordStep("step_start_ut");
        }
        String buildNovelUrl = NovelUrlBuilder.buildNovelUrl(this.tabInfo.getPage(), false);
        // BookStoreState values are one-shot: each is appended once and then reset to empty, so
        // only the first web page built after they are set carries them. For example, a category
        // "x" adds trackActive=x, and the next build sees an empty category and adds nothing.
        String category = BookStoreState.getCategory();
        if (!TextUtils.isEmpty(category)) {
            buildNovelUrl = URLUtil.appendParam(buildNovelUrl, "trackActive", category, true);
            BookStoreState.setCategory("");
        }
        String sourceUrl = BookStoreState.getSourceUrl();
        if (!TextUtils.isEmpty(sourceUrl)) {
            buildNovelUrl = URLUtil.appendParam(buildNovelUrl, "entry", sourceUrl, true);
            BookStoreState.setSourceUrl("");
        }
        // The same built URL is given to the constructor here and loaded explicitly at the end of
        // this method.
        this.browserView = new NovelBrowserView(this.context, buildNovelUrl);
        this.browserView.setBrowserClient(new UCClient() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onWebViewEvent(WebView webView, int i, Object obj) {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "1")) {
                    surgeon2.surgeon$dispatch("1", new Object[]{this, webView, Integer.valueOf(i), obj});
                    return;
                }
                NewBookStoreWebPage.this.handleWebViewEvent(webView, i, obj);
            }
        });
        // Only the "native_hot" tab takes its loading indicator setting from the CMS switch; other
        // tabs keep the browser view's default.
        if (TextUtils.equals(this.tabInfo.getTag(), "native_hot")) {
            this.browserView.setEnableShowLoading(isHotShowLoadingEnabled());
        }
        this.browserView.initView(true, false);
        this.browserView.setRefreshListener(new LinkageCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onRefresh(@NonNull RefreshLayout decorateState) {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "1")) {
                    surgeon2.surgeon$dispatch("1", new Object[]{this, decorateState});
                } else if (NewBookStoreWebPage.this.browserView == null || NewBookStoreWebPage.this.browserView.getWebView() == null) {
                } else {
                    // When offline, a toast is shown and the refresh header is closed 300 ms later
                    // through RefreshLayoutFinisher; requireNonNull throws at once if the layout
                    // passed in is null.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0);
                        Objects.requireNonNull(decorateState);
                        NewBookStoreWebPage.this.postDelayed(new RefreshLayoutFinisher(decorateState), 300L);
                        return;
                    }
                    // Defines and calls a script function that dispatches a 'notifyRefresh'
                    // CustomEvent on window. The page answers through the "novel.finishRefresh"
                    // custom event handled in onCustomEvent.
                    NewBookStoreWebPage.this.browserView.getWebView().evaluateJavascript("function dispatchRefresh(){const event = new CustomEvent('notifyRefresh');window.dispatchEvent(event);}dispatchRefresh();", null);
                    NewBookStoreWebPage newBookStoreWebPage = NewBookStoreWebPage.this;
                    // Removing before posting restarts the window instead of stacking timeouts. A
                    // pull at 0 s and another at 4 s give a single timeout at 14 s.
                    newBookStoreWebPage.removeCallbacks(newBookStoreWebPage.refreshTimeoutTask);
                    newBookStoreWebPage.postDelayed(newBookStoreWebPage.refreshTimeoutTask, 10000L);
                }
            }
        });
        this.browserView.setActionCallback(this);
        this.browserView.setEnableHorizontalScrollHandle(true);
        // On each scroll, the offset goes to the touch interceptor and the search alpha is updated
        // from scrollY. The search service is told the page scrolled, and then the overridable
        // onWebViewScrolled hook runs.
        this.browserView.getWebView().addScrollListener((webView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            this.touchInterceptor.setOffset(scrollX, scrollY);
            setSearchAlpha(scrollY);
            ServiceLocator.get(ISearchService.class).onPageScrolled(false);
            onWebViewScrolled(webView, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        // Only onNormal and onError feed the performance stat; onLoading and onEmpty do nothing
        // beyond the dispatch check.
        this.browserView.setOnStateChangeListener(new StatefulLayout.OnStateChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onLoading() {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "3")) {
                    surgeon2.surgeon$dispatch("3", new Object[]{this});
                }
            }

            @Override
            public void onNormal() {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "4")) {
                    surgeon2.surgeon$dispatch("4", new Object[]{this});
                } else if (NewBookStoreWebPage.this.performanceStat != null) {
                    NewBookStoreWebPage.this.performanceStat.recordStep("step_show_normal");
                }
            }

            @Override
            public void onError() {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "2")) {
                    surgeon2.surgeon$dispatch("2", new Object[]{this});
                } else if (NewBookStoreWebPage.this.performanceStat != null) {
                    // A load error sets the reason extra, marks the result FAIL and records the
                    // error step, in that order.
                    HashMap extras = new HashMap();
                    extras.put("reason", "load_error");
                    NewBookStoreWebPage.this.performanceStat.addExtras(extras);
                    NewBookStoreWebPage.this.performanceStat.setLoadResult(NewBookStoreWebPagePerformanceStat.LoadResult.FAIL);
                    NewBookStoreWebPage.this.performanceStat.recordStep("step_url_load_error");
                }
            }

            @Override
            public void onEmpty() {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "1")) {
                    surgeon2.surgeon$dispatch("1", new Object[]{this});
                }
            }
        });
        setupListeners();
        // The browser view fills the page except for a top margin of contentMarginTop.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        layoutParams.topMargin = this.contentMarginTop;
        // The view is added to the hierarchy before the URL load starts.
        addView(this.browserView, layoutParams);
        this.browserView.loadUrl(buildNovelUrl);
        NewBookStoreWebPagePerformanceStat stat = this.performanceStat;
        if (stat != null) {
            stat.recordStep("step_init_web_page");
        }
    }

    private boolean isHotShowLoadingEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return ((Boolean) surgeon.surgeon$dispatch("25", new Object[]{this})).booleanValue();
        }
        // Reads the CMS switch "cms_bookstore_hot_show_loading", which is true when not
        // configured.
        return CmsConfig.getBoolean("cms_bookstore_hot_show_loading", true);
    }

    protected void setupListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            return;
        }
        surgeon.surgeon$dispatch("4", new Object[]{this});
    }

    @Override
    public void onUnselected() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // After the base class handles the unselect, the current visibility is pushed to the
        // browser view and any bubble is hidden.
        super.onUnselected();
        updateViewVisibility();
        hideBubble();
    }

    protected void onWebViewScrolled(BrowserWebViewEx webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, webView, Integer.valueOf(scrollX), Integer.valueOf(scrollY), Integer.valueOf(oldScrollX), Integer.valueOf(oldScrollY)});
        }
    }

    @Override
    public void onPageHide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        super.onPageHide();
        // pageVisible is cleared before updateViewVisibility, so the browser view receives false
        // whatever the selection state.
        this.pageVisible = false;
        updateViewVisibility();
        hideBubble();
    }

    @Override
    public void onPageShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        super.onPageShow();
        // Setting pageVisible before the push means a selected page is reported as shown; an
        // exposure event is also tracked on each show.
        this.pageVisible = true;
        updateViewVisibility();
        reportPageExpose();
    }

    @Override
    public void onSelected(boolean manual) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(manual)});
            return;
        }
        // selected is set first so updateViewVisibility and the first-screen foreground extra see
        // the tab as selected.
        this.selected = true;
        NovelTabInfo novelTabInfo = this.tabInfo;
        // The web view is built on the first selection only; initialized is set after the build
        // and the bubble request, so later selections skip both.
        if (!this.initialized) {
            initWebView();
            // The bubble is requested only for the "audio" tab, and only while
            // BookStoreBubbleHandler.suppressed is false. That static flag becomes true once a
            // history bubble has been shown in onReadHistoryUpdated.
            if (novelTabInfo != null && TextUtils.equals(novelTabInfo.getTag(), "audio") && !BookStoreBubbleHandler.suppressed) {
                showBubbleView();
            }
            this.initialized = true;
        }
        // These steps run on every selection, not just the first: they show the search button,
        // send the select stat, attach the touch interceptor, report the tab change, push
        // visibility and track exposure.
        ServiceLocator.get(ISearchService.class).setSearchButtonVisible(true);
        sendSelectStat(manual);
        attachInterceptorDelayed();
        if (novelTabInfo != null) {
            ReachEventReporter.reportTabChange("BookStore", novelTabInfo.getTag());
        }
        updateViewVisibility();
        reportPageExpose();
    }

    @Override
    public void updateClickableRects(int i, Map<String, Rect> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(i), map});
            return;
        }
        super.updateClickableRects(i, map);
    }

    @Override
    public boolean getSelectedState() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns the inherited selected flag unless the call is dispatched.
        return InstrumentAPI.support(surgeon, "20") ? ((Boolean) surgeon.surgeon$dispatch("20", new Object[]{this})).booleanValue() : this.selected;
    }

    private void showBubbleView() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "21")) {
            // The bubble view is created once and stays GONE until shown. It is sized by
            // BookStoreBubbleView and placed bottom-center with an 11 dp bottom margin, and the
            // handler is also created once.
            if (this.bubbleView == null) {
                this.bubbleView = new BookStoreBubbleView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(BookStoreBubbleView.getBubbleWidth(getContext()), BookStoreBubbleView.getBubbleHeight(getContext()));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.bottomMargin = (int) DimenUtils.dpToPx(getContext(), 11.0f);
                this.bubbleView.setLayoutParams(layoutParams);
                this.bubbleView.setVisibility(View.GONE);
                addView(this.bubbleView);
            }
            if (this.bubbleHandler == null) {
                this.bubbleHandler = new BookStoreBubbleHandler();
            }
            // A new bubble request is made on each call, even when the view and handler already
            // exist.
            this.bubbleHandler.requestBubble();
            return;
        }
        surgeon.surgeon$dispatch("21", new Object[]{this});
    }

    @Override
    public void onReadHistoryUpdated(NovelReadHistoryInfo novelReadHistoryInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, novelReadHistoryInfo});
            return;
        }
        // Without a bubble view, history updates are ignored. Otherwise the bubble is filled and
        // shown, and the static suppressed flag stops other pages from requesting it again.
        BookStoreBubbleView bookStoreBubbleView = this.bubbleView;
        if (bookStoreBubbleView != null) {
            bookStoreBubbleView.bindData(novelReadHistoryInfo, true);
            this.bubbleView.show();
            BookStoreBubbleHandler.suppressed = true;
        }
    }

    @Override
    public void hideBubble() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        BookStoreBubbleView bookStoreBubbleView = this.bubbleView;
        if (bookStoreBubbleView != null) {
            bookStoreBubbleView.hide();
        }
    }

    @Override
    public void onCustomEvent(NovelBrowserView novelBrowserView, String event, JSONObject jSONObject) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, novelBrowserView, event, jSONObject});
        } else if (event.equals("novel.finishRefresh") && novelBrowserView != null && novelBrowserView.getJsCallbackId() == this.browserView.getJsCallbackId()) {
            if (novelBrowserView.getRefreshLayout() == null || !novelBrowserView.getRefreshLayout().isRefreshing()) {
                return;
            }
            novelBrowserView.getRefreshLayout().finishRefresh();
        } else if (event.equals("novel.h5pageRender") && novelBrowserView != null && novelBrowserView.getJsCallbackId() == this.browserView.getJsCallbackId()) {
            // With no JSON payload, a render event is ignored. Otherwise render_event selects
            // htmlStart, firstScreen or pageExposure, and any other value records nothing.
            if (jSONObject != null) {
                String optString = jSONObject.optString("render_event");
                if (TextUtils.equals(optString, "htmlStart")) {
                    if (this.performanceStat != null) {
                        this.performanceStat.recordStep("step_web_notify_html_start");
                        return;
                    }
                    return;
                } else if (TextUtils.equals(optString, "firstScreen")) {
                    if (this.performanceStat != null) {
                        String optString2 = jSONObject.optString("cache");
                        String optString3 = jSONObject.optString("render_type");
                        HashMap hashMap = new HashMap();
                        hashMap.put("cache", optString2);
                        hashMap.put("render_type", optString3);
                        // "1" only when the page is both visible and selected. A tab hidden while
                        // its first screen renders reports "0".
                        hashMap.put("first_screen_page_in_foreground", this.pageVisible && this.selected ? "1" : "0");
                        this.performanceStat.addExtras(hashMap);
                        // The first screen marks the load as SUCCESS after the cache and
                        // render_type extras are added.
                        this.performanceStat.setLoadResult(NewBookStoreWebPagePerformanceStat.LoadResult.SUCCESS);
                        this.performanceStat.recordStep("step_web_notify_first_screen");
                        return;
                    }
                    return;
                } else if (TextUtils.equals(optString, "pageExposure") && this.performanceStat != null) {
                    HashMap extras = new HashMap();
                    extras.put("page_in_foreground", this.pageVisible && this.selected ? "1" : "0");
                    this.performanceStat.addExtras(extras);
                    this.performanceStat.recordStep("step_web_notify_page_exposure");
                    return;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onPopWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
        }
    }

    @Override
    public void onPageLoaded(NovelBrowserView novelBrowserView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, novelBrowserView});
        }
    }

    @Override
    public void onSetTitle(NovelBrowserView novelBrowserView, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, novelBrowserView, title});
        }
    }

    @Override
    public void onActionBarShow(NovelBrowserView novelBrowserView, JSONObject jSONObject) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, novelBrowserView, jSONObject});
        }
    }

    private void reportPageExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "22")) {
            // An exposure is tracked only when an EventService is available and tab info exists,
            // and it carries the tab title.
            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService == null || this.tabInfo == null) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("tab_title", this.tabInfo.getTitle());
            eventService.trackExposure("Page_kknovel_store", "Page_kknovel_store", "web_page_expose", hashMap);
            return;
        }
        surgeon.surgeon$dispatch("22", new Object[]{this});
    }

    private void updateViewVisibility() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        NovelBrowserView novelBrowserView = this.browserView;
        if (novelBrowserView != null) {
            // The browser view is told it is shown only when pageVisible and selected are both
            // true. A selected but hidden page sends false.
            novelBrowserView.dispatchPageShowState(this.pageVisible && this.selected);
        }
    }

    @Override
    protected void attachTouchInterceptor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Ends up with the outermost ancestor that can intercept touches.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TouchInterceptProvider) {
                this.touchContainer = (TouchInterceptProvider) parent;
            }
        }
        // If no ancestor provides touch interception, touchContainer keeps whatever value it held
        // before and that one is used.
        TouchInterceptProvider touchInterceptProvider = this.touchContainer;
        if (touchInterceptProvider != null) {
            touchInterceptProvider.setTouchInterceptImpl(null);
        }
    }

    @Override
    protected void attachInterceptorDelayed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        } else if (this.touchContainer != null) {
            this.touchContainer.setTouchInterceptImpl(null);
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "1")) {
                        surgeon2.surgeon$dispatch("1", new Object[]{this});
                    } else {
                        NewBookStoreWebPage.this.attachTouchInterceptor();
                    }
                }
            });
        }
    }
}
