/*
 * Hosts a novel web page inside a stateful layout that switches between loading, error and normal
 * views. initView must run first: it opens a CompassSession for the source URL, either takes a web
 * view from that session or builds a new WebViewWrapper, and adds it directly or inside a
 * pull-to-refresh layout; loadUrl and statPageEvent depend on that web view. A load goes from
 * loadNovelUrl (theme and container parameters) to loadUrl, which shows loading, reports
 * load_start and arms a 20 s timeout report, while PageWebViewClient's callbacks end loading or
 * show the error view. While attached, the instance is registered with NovelJsApiDispatcher under
 * its hashCode, the same value used as JS callback id and containerId, and customHandle relays
 * novel.* JS calls to an ActionCallback on the main thread. Most methods first offer the call to
 * the ISurgeon hook and run their own body only when the hook does not claim it.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCreateParam;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;

import appcontext.AppContextHolder;
import compass.host.CompassSession;
import app.config3.ConfigReader;
import jsapi.JsApiCallback;
import jshandler.AddMorePageData;
import webview.ui.NightModeUtils;
import quark.novel.util.NovelUrlUtils;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import novelweb.NovelJsApiDispatcher;
import longclick.LongClickListener;
import app.bandwidth2.LocalResourceHandler;
import b60.SkinAware;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import device.DeviceInfo2;

public class NovelBrowserView extends StatefulLayout implements SkinAware, AddMorePageData {
    /**
     * When InstrumentAPI.support accepts this hook for a method's id, that method passes its
     * arguments to surgeon$dispatch and returns the hook's result instead of running the code that
     * follows.
     */
    private static transient ISurgeon $surgeonFlag;
    private WebViewWrapper webView;
    private SmartRefreshLayout refreshLayout;
    private View nightMaskView;
    /**
     * Set after the first onPageFinished and not cleared by loadUrl; from then on onReceivedError
     * no longer shows the error view and onPageLoaded is not fired again from onPageFinished.
     */
    private boolean hasPageFinished = false;
    // 是否开启上报 pageAction
    private boolean reportPageAction = true;
    /**
     * Read only in onThemeChanged, so a change takes effect on the next attach or skin change.
     */
    private boolean addNightMask;
    /**
     * When true, onPageFinished leaves the loading view up and the page ends it through the
     * novel.closeLoading JS call.
     */
    private boolean closeLoadingByJs = false;
    /**
     * Stored here and handed out by getUcClient; nothing in this class installs it on the web view
     * itself.
     */
    private UCClient browserClient;
    private WebChromeClient chromeClient;
    private final JsInjector jsInjector = new JsInjector();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ActionCallback actionCallback;
    /**
     * Turned on by the novel.takeOverBackEvent JS call and off by novel.popWindow; while on,
     * isTakeOverBackEvent forwards back presses to the page.
     */
    private boolean takeOverBackEvent = false;
    private boolean enableShowLoading = true;
    private final String sourceUrl;
    /**
     * Gate for the ViewPager handling in dispatchTouchEvent; when false touches pass through super
     * unchanged.
     */
    private boolean enableHorizontalScrollHandle = false;
    /**
     * Recomputed on every ACTION_DOWN from the web view's hit rectangle.
     */
    boolean touchInWebView = true;
    /**
     * Cached on ACTION_DOWN so ACTION_MOVE need not walk the parents again, and cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    private ViewPager parentViewPager;
    private BrowserWebViewEx.OnScrollChangedListener webViewExListener;

    /**
     * Kept from initView so shouldBindWebView can answer later.
     */
    private boolean refreshEnable;
    /**
     * Created lazily by statPageEvent and cleared by loadUrl, so all events of one load share one
     * trace id.
     */
    private String traceId;
    /**
     * Start point for the duration value in each page event; reset together with traceId.
     */
    private long traceStartTime;

    private CompassSession compassSession;
    /**
     * Posted 20 s after each loadUrl and removed by onPageFinished or destroy, so it reports
     * load_error with reason time_out only when neither happens first.
     */
    private final Runnable loadTimeoutRunnable = () -> {
        Map<String, String> params = new HashMap<>();
        params.put("reason", "time_out");
        statPageEvent("load_error", params);
    };

    static {
        // Runs once when the class loads, so the dispatcher handles the novel API list for all
        // instances; each instance then registers itself by hashCode when attached.
        JsSdkBridge.getInstance().registerHandler(NovelJsApiDispatcher.API_LIST, NovelJsApiDispatcher.getInstance());
    }


    public NovelBrowserView(@NonNull Context context, String sourceUrl) {
        // The view is built on the skin-aware context, so getContext() in later checks such as
        // isNotDarkContext and isNightMode sees the current skin.
        super(SkinHelper.getSkinContext(context));
        this.sourceUrl = sourceUrl;
        // Created here rather than in initView because destroy always reads it, even when initView
        // never ran.
        compassSession = new CompassSession();
    }

    void updateContainerId() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "11")) {
            $surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        // Uses hashCode, the same value returned by getJsCallbackId and used as the dispatcher
        // key, so the page's container id matches the id its JS calls come back with.
        setWebViewParam("containerId", String.valueOf(hashCode()));
    }

    private void setWebViewParam(String key, String value) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "12")) {
            $surgeon.surgeon$dispatch("12", new Object[]{this, key, value});
            return;
        }
        // The web view exists only after initView, so this is a no-op before then.
        if (getWebView() != null) {
            getWebView().setParam(key, value);
        }
    }

    void bindWebViewExListener(WebViewImpl webViewImpl) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "30")) {
            $surgeon.surgeon$dispatch("30", new Object[]{this, webViewImpl});
            return;
        }
        // The listener is built once and reused; a null webViewImpl leaves everything unchanged.
        if (webViewImpl != null) {
            if (webViewExListener == null) {
                webViewExListener = new NovelScrollListener(this, webViewImpl);
            }
            webViewImpl.addScrollListener(webViewExListener);
        }
    }

    /**
     * Reports a page event through PageTracker with shared trace fields; it is skipped entirely
     * when the remote config flag (default true) or reportPageAction is off.
     */
    void statPageEvent(String event, Map<String, String> params) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "29")) {
            $surgeon.surgeon$dispatch("29", new Object[]{this, event, params});
            return;
        }
        if (!ConfigReader.getBoolean("isWebPageStatReportEnable", true)) {
            return;
        }
        if (!reportPageAction) {
            return;
        }
        if (TextUtils.isEmpty(traceId)) {
            // Needs initView to have run, since webView is dereferenced without a check; the id
            // mixes web view id, URL and current time, so each new load gets a different trace.
            traceId = Md5Utils.md5(webView.getWebViewId() + webView.getUrl() + System.currentTimeMillis(), false);
            traceStartTime = SystemClock.elapsedRealtime();
        }
        // Callers may pass null; a non-null map is written into directly, so the caller's map
        // gains the keys added below.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("ev_ct", "kknovel");
        params.put("traceId", traceId);
        params.put("page_url", webView.getUrl());
        params.put("cur_timestamp", String.valueOf(System.currentTimeMillis()));
        // Example: if load_start set traceStartTime at 1000 ms of elapsed time and onPageFinished
        // reports load_success at 2500 ms, duration is "1500".
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - traceStartTime));
        PageTracker.trackEvent("page_novel_web", 19999, event, "", params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.enableHorizontalScrollHandle) {
            return super.dispatchTouchEvent(ev);
        }
        // The event reaches the children first in every case; the code below only tells the parent
        // ViewPager whether it may take the gesture.
        boolean ret = super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The nearest ViewPager ancestor is looked up fresh on each press, because the
                // view may have been moved since the last gesture.
                parentViewPager = findParentViewPager(NovelBrowserView.this);
                if (parentViewPager != null && webView != null) {
                    float x = ev.getX();
                    float y = ev.getY();
                    touchInWebView = true;
                    Rect rect = new Rect();
                    // If the core view is missing the rectangle stays empty, contains() is false,
                    // and the pager keeps the right to intercept.
                    if (webView.getBrowserWebView() != null && webView.getBrowserWebView().getCoreView() != null)
                        webView.getBrowserWebView().getCoreView().getHitRect(rect);
                    boolean result = false;
                    result = rect.contains((int) ev.getX(), (int) ev.getY());
                    if (result) {
                        touchInWebView = true;
                    } else {
                        touchInWebView = false;
                    }

                    // A press inside a live web view blocks the pager from intercepting; any other
                    // press lets the pager handle the gesture.
                    if (touchInWebView && !webView.isDestroyed()) {
                        parentViewPager.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parentViewPager.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentViewPager != null && webView != null) {
                    // Decided again on every move: the pager is blocked only while the web view
                    // reports that it is using the horizontal scroll itself, so a swipe the page
                    // does not use can still turn the pager.
                    if (!webView.isDestroyed() && webView.isConsumingHorizontalScroll()) {
                        parentViewPager.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parentViewPager.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                parentViewPager = null;
                break;
            default:
                break;
        }

        return ret;
    }


    public void setActionCallback(ActionCallback callback) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "1")) {
            $surgeon.surgeon$dispatch("1", new Object[]{this, callback});
            return;
        }
        this.actionCallback = callback;
    }
    
    /**
     * Read only by loadUrl; when false, a new load does not switch to the loading view.
     */
    public void setEnableShowLoading(boolean b) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "2")) {
            $surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(b)});
            return;
        }
        this.enableShowLoading = b;
    }

    /**
     * Checked by statPageEvent on each event, so turning it off stops events already scheduled,
     * such as the timeout report.
     */
    public void setReportPageAction(boolean ret) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "3")) {
            $surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(ret)});
            return;
        }
        this.reportPageAction = ret;
    }

    /**
     * 由 JS 通知关闭 loading
     *
     * @see ActionCallback#onPageLoaded(NovelBrowserView)
     */
    public void setCloseLoadingByJs(boolean closeLoadingByJs) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "4")) {
            $surgeon.surgeon$dispatch("4", new Object[]{this, closeLoadingByJs});
            return;
        }
        this.closeLoadingByJs = closeLoadingByJs;
    }

    /**
     * Takes effect on the next onThemeChanged, which runs on attach and on skin changes.
     */
    public void setAddNightMask(boolean isAddNightMask) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "5")) {
            $surgeon.surgeon$dispatch("5", new Object[]{this, Boolean.valueOf(isAddNightMask)});
            return;
        }
        this.addNightMask = isAddNightMask;
    }

    /**
     * Stored only; handed out through getWebChromeClient.
     */
    public void setChromeClient(WebChromeClient chromeClient) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "6")) {
            $surgeon.surgeon$dispatch("6", new Object[]{this, chromeClient});
            return;
        }
        this.chromeClient = chromeClient;
    }

    WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    UCClient getUcClient() {
        return browserClient;
    }

    /**
     * The scroll listener bound by bindWebViewExListener only switches pull-to-refresh, so it is
     * bound only when the view was built with refresh.
     */
    boolean shouldBindWebView() {
        return refreshEnable;
    }

    public void setBrowserClient(UCClient browserClient) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "7")) {
            $surgeon.surgeon$dispatch("7", new Object[]{this, browserClient});
            return;
        }
        this.browserClient = browserClient;
    }

    /**
     * Returns null until initView has created the web view.
     */
    public WebViewWrapper getWebView() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "8")) {
            return (WebViewWrapper) $surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return webView;
    }

    /**
     * Non-null only when initView was called with refreshEnable true.
     */
    public SmartRefreshLayout getRefreshLayout() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "9")) {
            return (SmartRefreshLayout) $surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.refreshLayout;
    }

    /**
     * Builds the web view and the children of this layout; it must run once before loadUrl, which
     * does nothing while the web view is null.
     */
    public void initView(boolean refreshEnable, boolean disableLongClick) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "10")) {
            $surgeon.surgeon$dispatch("10", new Object[]{this, Boolean.valueOf(refreshEnable), Boolean.valueOf(disableLongClick)});
            return;
        }
        this.refreshEnable = refreshEnable;
        ISurgeon $surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support($surgeon1, "13")) {
            $surgeon1.surgeon$dispatch("13", new Object[]{this, Boolean.valueOf(disableLongClick)});
        } else {
            boolean compassEnable = CompassController.getInstance().isEnable();

            NovelWebViewListener novelWebViewListener = new NovelWebViewListener(NovelBrowserView.this);

            CompassSession originSession = compassSession;
            // Prerendering is allowed before open, so the session may prepare or reuse a container
            // for this URL under this view's hashCode.
            originSession.setCanPrerender(true);
            originSession.open(getContext(), this.sourceUrl, true, hashCode());
            // The session's web view is used when Compass is enabled or when open already produced
            // a container; otherwise a new WebViewWrapper is built with the same callback id and
            // listener.
            if (compassEnable
                    || originSession.getContainer() != null
            ) {
                Context context = getContext();
                int callbackToken = getJsCallbackId();
                CompassSession session = originSession;
                // Assumes the session hands back a CompassWebView, whose wrapper then becomes this
                // view's web view before the session is bound.
                CompassWebView targetWebView = (CompassWebView) session.getOrCreateWebView(context, this.sourceUrl, true, callbackToken, novelWebViewListener);
                webView = targetWebView.getWebViewWrapper();
                session.bindWebView();
            } else {
                /**
                 * 新建WebViewWrapper
                 */
                WebViewCreateParam nezhaCreateParam = new WebViewCreateParam();
                nezhaCreateParam.setContext(getContext());
                nezhaCreateParam.setEnabled(true);
                nezhaCreateParam.setJsCallbackId(getJsCallbackId());
                nezhaCreateParam.setWebViewListener(novelWebViewListener);
                webView = new WebViewWrapper(nezhaCreateParam);
            }

            webView.setCoreViewBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewCallback(new NovelWebClientProvider(this, webView));

            // Long-press handling is installed only when the caller did not disable it.
            if (!disableLongClick) {
                webView.setLongClickListener(new LongClickListener());
            }
            if (webView.getWebViewSetting() != null)
                webView.getWebViewSetting().setEnabled(false);
        }
        setStateView(new NovelEmptyViewProvider());
        // Retry from the empty or error state shows loading again and reloads the current page.
        setOnStateViewCallback(() -> {
            showLoadingView();
            webView.reload();
        });


        // -1 is MATCH_PARENT, so the web view, or the refresh layout holding it, fills this layout
        // in both directions.
        if (refreshEnable) {
            refreshLayout = wrapRefreshWebView(getContext(), webView);
            addView(refreshLayout, -1, -1);
        } else {
            addView(webView, -1, -1);
        }

        // 环境类型不为 1 时显示 NOVEL WEB 标识
        if (DeviceInfo2.getEnvType() != 1) {
            // The label is placed 12 dp from the bottom and left edges, with 12 sp text in the
            // CO10 color.
            TextView textView = new TextView(getContext());
            textView.setText("NOVEL\nWEB");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(getContext().getResources().getColor(
                    R.color.CO10));
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.leftMargin = DensityUtils.dip2px(getContext(), 12);
            rlParams.bottomMargin = DensityUtils.dip2px(getContext(), 12);
            textView.setLayoutParams(rlParams);
            addView(textView);
        }

        ViewConfiguration mySlop = ViewConfiguration.get(getContext());
        if (mySlop != null) {
            int touchSlop = mySlop.getScaledTouchSlop();
        }
    }

    /**
     * Pulling reloads the page when the network is up; onPageFinished later calls finishRefresh to
     * close the header.
     */
    private SmartRefreshLayout wrapRefreshWebView(Context context, WebViewWrapper webViewWrapper) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "15")) {
            return (SmartRefreshLayout) $surgeon.surgeon$dispatch("15", new Object[]{this, context, webViewWrapper});
        }
        SmartRefreshLayout layout = new SmartRefreshLayout(context);
        layout.setEnableRefresh(true);
        layout.setRefreshHeader(new SmartRefreshHeaderLoadingLayout(context));
        layout.setOnRefreshListener(refresh -> {
            // Without a network no reload starts, so nothing would ever finish the refresh; a
            // toast is shown and the header is closed after 300 ms instead.
            if (NetworkUtil.isNetworkConnected()) {
                webViewWrapper.reload();
            } else {
                ToastManager.getInstance()
                        .showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0);
                postDelayed(layout::finishRefresh, 300L);
            }
        });
        layout.addView(webViewWrapper, -1, -1);
        return layout;
    }


    /**
     * @param url 小说url
     */
    public void loadNovelUrl(String url) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "16")) {
            $surgeon.surgeon$dispatch("16", new Object[]{this, url});
            return;
        }
        // The render URL is rewritten first, so the parameters are added to the rewritten address.
        url = NovelUrlUtils.rewriteRenderUrl(url);
        String quarkParams;
        boolean addMultiWindow = true;
        if (SkinHelper.isNotDarkContext(getContext())) {
            quarkParams = "day";
        } else {
            quarkParams = "night";
        }
        url = URLUtil.addParam(url, "theme", quarkParams, true);
        url = URLUtil.addParam(url, "containerType", "novel", addMultiWindow);
        loadUrl(url);
    }

    public void loadUrl(String url) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "17")) {
            $surgeon.surgeon$dispatch("17", new Object[]{this, url});
            return;
        }
        // Clearing the trace here makes the load_start event below open a new trace with its own
        // start time.
        traceId = null;
        if (webView != null) {
            // Scripts are injected before loadUrl so they are set up for this URL before the page
            // starts loading.
            jsInjector.inject(null, webView, url);
            if (enableShowLoading) {
                this.showLoadingView();
            }
            webView.loadUrl(url);
            NightModeUtils.applyNightMode(webView, url);
            statPageEvent("load_start", null);
            // 20 * 1000 ms is the 20 s window before loadTimeoutRunnable reports a timeout; a
            // later loadUrl posts it again, and a single removeCallbacks clears every pending
            // copy.
            mainHandler.postDelayed(loadTimeoutRunnable, 20 * 1000);
        }
    }

    /**
     * Not a plain getter: each call that returns true also sends QKEVT_OnTriggerNovelGoBack to the
     * page, so it should be called once per back press.
     */
    public boolean isTakeOverBackEvent() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "18")) {
            return ((Boolean) $surgeon.surgeon$dispatch("18", new Object[]{this})).booleanValue();
        } else if (takeOverBackEvent) {
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnTriggerNovelGoBack", null);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the web view had history and went back; false tells the caller to
     * handle back itself.
     */
    public boolean goBack() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "19")) {
            return ((Boolean) $surgeon.surgeon$dispatch("19", new Object[]{this})).booleanValue();
        } else if (webView == null || !webView.canGoBack()) {
            return false;
        } else {
            webView.goBack();
            return true;
        }
    }

    public void destroy() {
        // The session is read before the hook check and is destroyed only when it is not being
        // kept as a prerender.
        CompassSession session = compassSession;
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "20")) {
            $surgeon.surgeon$dispatch("20", new Object[]{this});
            return;
        }
        try {
            if (!session.isPrerender()) {
                session.destroy();
            }
        } catch (Throwable throwable) {
        }
        if (webView != null) {
            // The timeout is removed first so it cannot report after teardown; page_exit is sent
            // before destroy because statPageEvent still reads the web view's URL.
            mainHandler.removeCallbacks(loadTimeoutRunnable);
            statPageEvent("page_exit", null);
            webView.destroy();
        }
    }

    /**
     * Replaces the reload-on-pull listener set by wrapRefreshWebView; does nothing when refresh is
     * off.
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "21")) {
            $surgeon.surgeon$dispatch("21", new Object[]{this, refreshListener});
        } else if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    public int getJsCallbackId() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "14")) {
            return ((Integer) $surgeon.surgeon$dispatch("14", new Object[]{this})).intValue();
        }
        // The same hashCode is used for the dispatcher key and containerId, which links JS
        // callbacks to this instance.
        return hashCode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached; a detached view is not in the dispatcher under
        // its id.
        NovelJsApiDispatcher.getInstance().register(hashCode(), this);
        SkinHelper.registerSkinListener(getContext(), this);
        // Applied right away so the web view and night mask match the skin that is current at
        // attach time.
        onThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelJsApiDispatcher.getInstance().unregister(hashCode());
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public Boolean customHandle(String type, JSONObject jsonObject, String action, String paramsJson, int callbackId, String id, JsApiCallback jsApiCallback) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "23")) {
            return (Boolean) $surgeon.surgeon$dispatch("23", new Object[]{this, type, jsonObject, action, paramsJson, new Integer(callbackId), id, jsApiCallback});
        }
        // The work is posted to the main thread and true is returned at once, so the caller never
        // waits for the result.
        mainHandler.post(() -> {
            switch (type) {
                case "novel.actionBarShow":
                    if (actionCallback != null) {
                        actionCallback.onActionBarShow(NovelBrowserView.this, jsonObject);
                    }
                    break;
                case "novel.takeOverBackEvent":
                    // From here on isTakeOverBackEvent sends back presses to the page until
                    // novel.popWindow clears it.
                    takeOverBackEvent = true;
                    break;
                case "novel.closeLoading":
                    // The loading view is closed in all cases; onPageLoaded fires only when the
                    // page was set to close loading itself.
                    showNormalView();
                    if (closeLoadingByJs && actionCallback != null) {
                        actionCallback.onPageLoaded(NovelBrowserView.this);
                    }
                    break;
                case "novel.popWindow":
                    takeOverBackEvent = false;
                    ISurgeon $surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon2, "26")) {
                        $surgeon2.surgeon$dispatch("26", new Object[]{this});
                        break;
                    } else if (actionCallback != null) {
                        actionCallback.onPopWindow();
                    }
                    break;
                case "novel.webPageReport":
                    ISurgeon $surgeon3 = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon3, "27")) {
                        $surgeon3.surgeon$dispatch("27", new Object[]{this, jsonObject});
                        break;
                    }
                    // Example: eventName "click" with eventParams {"id":5} becomes event
                    // "h5_click" with id "5"; optString turns any value, nested objects included,
                    // into a string.
                    String eventname = jsonObject.optString("eventName");
                    JSONObject params = jsonObject.optJSONObject("eventParams");
                    Map<String, String> pramMap = new HashMap<>();
                    if (params != null) {
                        Iterator<String> iterator = params.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = params.optString(key);
                            pramMap.put(key, value);
                        }
                    }
                    statPageEvent("h5_" + eventname, pramMap);
                    break;
                case "novel.setTitleBar":
                    String title = jsonObject.optString("title");
                    if (actionCallback != null) {
                        actionCallback.onSetTitle(NovelBrowserView.this, title);
                    }
                    break;
                default:
                    // Any other type is offered to the hook and otherwise passed to onCustomEvent
                    // with its raw type string.
                    ISurgeon $surgeon4 = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon4, "28")) {
                        $surgeon4.surgeon$dispatch("28", new Object[]{this, type, jsonObject});
                        break;
                    } else if (actionCallback != null) {
                        actionCallback.onCustomEvent(NovelBrowserView.this, type, jsonObject);
                    }
                    break;
            }
            // The result is sent after the matching branch has run, with OK status, echoing the
            // caller's paramsJson, action and callbackId.
            if (jsApiCallback != null) {
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "", paramsJson, action, callbackId);
                jsApiCallback.onResult(result);
            }
        });

        return true;
    }


    public void setEnableHorizontalScrollHandle(boolean isEnable) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "24")) {
            $surgeon.surgeon$dispatch("24", new Object[]{this, Boolean.valueOf(isEnable)});
            return;
        }
        enableHorizontalScrollHandle = isEnable;
    }

    /**
     * Walks up the parent chain and returns the nearest ViewPager; it returns null when the chain
     * ends or reaches a parent that is not a View.
     */
    private ViewPager findParentViewPager(View view) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "25")) {
            return (ViewPager) $surgeon.surgeon$dispatch("25", new Object[]{this, view});
        }

        ViewParent parent = view.getParent();
        if (parent == null) return null;
        if (parent instanceof ViewPager)
            return ((ViewPager) parent);
        else if (parent instanceof View)
            return findParentViewPager((View) parent);
        else return null;
    }


    /**
     * Inner client that reads and updates this view's load state: timeout, refresh header, state
     * views and hasPageFinished.
     */
    public class PageWebViewClient extends WebViewClient {
        private static transient ISurgeon $surgeonFlag;
        final NovelBrowserView browserView = NovelBrowserView.this;

        PageWebViewClient(WebViewPageListener pageListener) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
            ISurgeon $surgeon = $surgeonFlag;
            if (InstrumentAPI.support($surgeon, "1")) {
                return ((Boolean) $surgeon.surgeon$dispatch("1", new Object[]{this, webview, request})).booleanValue();
            }
            String url = request.getUrl().toString();
            WebView.HitTestResult hitTestResult = webview.getHitTestResult();
            // Only navigations whose hit-test type is not 0 are handled here; all others return
            // false and the web view loads them normally.
            if (hitTestResult != null && hitTestResult.getType() != 0) {
                if (!TextUtils.isEmpty(url)) {
                    // Schemes are compared in lower case, so "TEL:" and "tel:" are treated the
                    // same.
                    String lowerUrl = url.toLowerCase();
                    if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
                        if (lowerUrl.startsWith("tel:")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the application context, not an activity; a failure such as
                                // no dialer app is ignored.
                                AppContextHolder.getContext().startActivity(intent);
                            } catch (Throwable throwable) {
                            }
                        } else if (lowerUrl.startsWith("mailto:") || lowerUrl.startsWith("sms:") || lowerUrl.startsWith("smsto:")
                                || lowerUrl.startsWith("mms:") || lowerUrl.startsWith("mmsto:")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContextHolder.getContext().startActivity(intent);
                            } catch (Throwable throwable) {
                            }
                        }
                    } else {
                        // http and https links are loaded into the same web view; any other scheme
                        // is neither opened nor loaded, though true is still returned.
                        webview.loadUrl(url);
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest request) {
            ISurgeon $surgeon = $surgeonFlag;
            if (InstrumentAPI.support($surgeon, "5")) {
                return (WebResourceResponse) $surgeon.surgeon$dispatch("5", new Object[]{this, webview, request});
            }
            return LocalResourceHandler.interceptRequest(request);
        }

        @Override
        public void onReceivedError(WebView webview, int errCode, String desc, String failingurl) {
            ISurgeon $surgeon = $surgeonFlag;
            if (InstrumentAPI.support($surgeon, "3")) {
                $surgeon.surgeon$dispatch("3", new Object[]{this, webview, Integer.valueOf(errCode), desc, failingurl});
                return;
            }
            // Only errors before the first finished page switch to the error view and report
            // load_error with code, description and URL.
            if (!hasPageFinished) {
                showErrorView();
                Map<String, String> params = new HashMap<>();
                params.put("reason", "fail");
                params.put("error_param_1", String.valueOf(errCode));
                params.put("error_param_2", desc);
                params.put("error_param_3", failingurl);
                statPageEvent("load_error", params);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView webview, RenderProcessGoneDetail info) {
            ISurgeon $surgeon = $surgeonFlag;
            if (InstrumentAPI.support($surgeon, "4")) {
                return ((Boolean) $surgeon.surgeon$dispatch("4", new Object[]{this, webview, info})).booleanValue();
            } else if (webview == null) {
                return false;
            }
            // Returning true reports the lost renderer as handled whenever a web view is given.
            return true;
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            ISurgeon $surgeon = $surgeonFlag;
            if (InstrumentAPI.support($surgeon, "2")) {
                $surgeon.surgeon$dispatch("2", new Object[]{this, webview, url});
                return;
            }
            // The timeout is cancelled on every finish, including one that follows an error.
            mainHandler.removeCallbacks(loadTimeoutRunnable);
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // A page that ended on the error view keeps it, and nothing is reported as loaded.
            if (!isShowErrorView()) {
                if (closeLoadingByJs) {
                    // In JS-closed mode loading stays visible and NovelLoadTimeoutTask is
                    // scheduled 20000 ms (20 s) later.
                    NovelBrowserView.this.postDelayed(new NovelLoadTimeoutTask(this), 20000);
                } else {
                    NovelBrowserView.this.showNormalView();
                    statPageEvent("load_success", null);
                    // hasPageFinished is still the value from before this call, so onPageLoaded
                    // fires only for the first finished page.
                    if (!hasPageFinished) {
                        if (actionCallback != null) {
                            actionCallback.onPageLoaded(NovelBrowserView.this);
                        }
                    }
                }

            }

            // Set last so the checks above see the state before this finish.
            hasPageFinished = true;
        }
    }

    @Override
    public void onThemeChanged() {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "22")) {
            $surgeon.surgeon$dispatch("22", new Object[]{this});
            return;
        }
        // The web view follows the skin in all cases; the mask below is added only when asked for
        // and the skin is night.
        if (webView != null) {
            webView.onThemeChanged();
        }
        if (addNightMask && SkinHelper.isNightMode(getContext())) {
            if (nightMaskView == null) {
                nightMaskView = new View(getContext());
                // 0x4D000000 is black at alpha 0x4D (77 of 255, about 30 %) in ARGB.
                nightMaskView.setBackgroundColor(0x4D000000);
                nightMaskView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Added only when not yet attached, so repeated theme changes do not add it twice;
            // being added last, it is drawn over the web view.
            if (nightMaskView.getParent() == null) {
                addView(nightMaskView);
            }
        } else {
            if (nightMaskView != null && nightMaskView.getParent() != null) {
                removeView(nightMaskView);
            }
            return;
        }
    }

    /**
     * Hooks for the host screen; customHandle calls them on the main thread, and onPageFinished
     * also calls onPageLoaded.
     */
    public interface ActionCallback {
        void onActionBarShow(NovelBrowserView view, JSONObject params);

        void onPageLoaded(NovelBrowserView view);

        void onPopWindow();

        void onCustomEvent(NovelBrowserView view, String action, JSONObject params);

        void onSetTitle(NovelBrowserView view, String title);
    }


    public void dispatchPageShowState(boolean isShow) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "31")) {
            $surgeon.surgeon$dispatch("31", new Object[]{this, new Boolean(isShow)});
            return;
        }
        if (getWebView() != null) {
            // Example: isShow true fills %1$s with '1', so window receives a pageShowState
            // CustomEvent with detail.state '1'; false sends '0'.
            String jsCallback = String.format("function dispatchPageShowState(){const event = new CustomEvent('pageShowState', {detail: { state: '%1$s'}});window.dispatchEvent(event);}dispatchPageShowState();", isShow ? "1" : "0");
            getWebView().evaluateJavascript(jsCallback, null);
        }

    }
}
