/*
 * Adapts a browser web view wrapper to the compass view interfaces, so compass pages can load
 * content, run scripts, prerender and exchange events through a JS bridge. Most calls go through
 * postWhenReady, which runs them on the UI thread once the browser view exists and otherwise
 * queues them. WebViewWrapperListener hands that queue to a PendingTasksRunnable when the wrapper
 * reports its web view created. The inner CompassWebViewWrapper adds stored scripts to the page
 * head injection, stops parent ViewPagers from taking horizontal swipes, and wraps whatever
 * callback it is given. The constructor reads its options map, builds the wrapper, and queues the
 * callback setup ahead of the bridge registration.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.OnWebScrollEventListener;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.extension.util.BizHelper;
import com.uc.compass.export.module.jsbridge.CompassJSBridgeFactory;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.perf.CompassPrerenderHandler;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.nezha.plugin.PluginConfig;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.PrerenderHandler;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.useragent.UAController;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.useragent.model.UaForbiddenRules;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewCreateParams;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.ConfigViewAction;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import tools.BookShelfFeedLoadCallback;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DimenUtil;

import webview.ui.NightModeUtils;

import callback.AssetBatchRunnable;
import callback.CompassWebViewCallbackWrapper;


import webproxy.WebViewProxyListener;

/**
 * The web view itself lives in wrapper, which the constructor creates and nothing replaces.
 * prerendered turns true only once doPrerender has handed a URL to the core's prerender handler.
 */
public class CompassWebView implements ICompassWebView, ICompassWebView.IPrerenderProvider, UIMsg.Command, IJSEventTarget {
    public static final int DEFAULT_FLAG = 0;

    private Context context;
    private ConfigViewAction webViewHelper;
    private ICompassJSBridge jsBridge;
    private ICompassWebView.IClient client;
    private CompassWebViewWrapper wrapper;
    /**
     * Holds tasks that arrived while the browser web view was not ready, in arrival order.
     * postWhenReady creates it lazily, so it stays null until the first task is queued.
     */
    private ArrayList<Runnable> pendingTasks;
    private boolean prerendered;

    /**
     * Each option falls back to its default when its key is missing or maps to null. A value of
     * another type than the one it is cast to fails with a ClassCastException.
     */
    public CompassWebView(final Context context, final Map<String, Object> options) {
        try (TraceEvent baseTrace = TraceEvent.scoped("CompassWebView" + "." + "<init>")) {
            this.context = context;
            webViewHelper = new ConfigViewAction(context);


            Boolean sync = (Boolean) getOption(options, "sync", true);
            Boolean isPreload = (Boolean) getOption(options, "isPreload", false);
            // Without an explicit id, the JS callback id is this object's hash code.
            Integer callbackId = (Integer) getOption(options, "jsCallbackID", hashCode());
            WebViewWrapperListener listener = new WebViewWrapperListener((WebViewWrapper.WebViewLifecycleListener) getOption(options, "onWebViewCreatedListener", null));
            PluginConfig config = (PluginConfig) getOption(options, "config", null);
            CompassController.getInstance();
            boolean enableMultiRender = Settings.getInstance().getBoolean("cms_compass_enable_multi_render");
            // The backup renderer is used only when the multi-render setting is on and the option
            // asks for it. With the setting off, the option is not read at all.
            boolean useBackWebView = enableMultiRender && (Boolean) getOption(options, "useBackupRender", false);

            Boolean isForceUserSelect = (Boolean) getOption(options, "isForceUserSelect", true);

            WebViewCreateParams createOption = new WebViewCreateParams();
            createOption.setContext(context);
            createOption.setSync(sync);
            createOption.setPreload(isPreload);
            createOption.setJsCallbackId(callbackId);
            createOption.setOnWebViewCreatedListener(listener);
            createOption.setPluginConfig(config);
            createOption.setUseBackupRender(useBackWebView);
            createOption.setForceUserSelect(isForceUserSelect);
            wrapper = new CompassWebViewWrapper(createOption);


            Boolean isApp = (Boolean) getOption(options, "isApp", false);

            Object tempParams = getOption(options, "bizParams", null);
            // Any map is accepted as business params without checking its entry types; any other
            // value becomes null.
            Map<String, String> bizParams = (tempParams instanceof Map) ? (Map<String, String>) tempParams : null;

            Objects.toString(bizParams);

            // Queued first, so the wrapper's callback and the compass meta tag are in place before
            // the bridge registration and any later queued call.
            postWhenReady(() -> setupWrapperCallback(this, isApp, bizParams));

            // The bridge is registered under the name compassBridge only when the factory returns
            // one. Without it, dispatchEvent falls back to plain script evaluation.
            jsBridge = CompassJSBridgeFactory.getInstance().create(context, this);
            if (jsBridge != null) {
                addJavascriptInterface(jsBridge, "compassBridge");
            }

            Object extraParams = getOption(options, "extraParams", null);
            if (extraParams instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) extraParams;
                // fastjson's getIntValue gives 0 for a missing key. So only an explicit -1 leaves
                // the colors alone, while a missing key sets both colors to 0.
                int backgroundColor = jsonObject.getIntValue("backgroundColor");
                if (backgroundColor != -1) {
                    wrapper.setBackgroundColor(backgroundColor);
                    wrapper.setCoreViewBackgroundColor(backgroundColor);
                }
            }

            // A state of 0 means the web core was not initialised at construction. In that case
            // init is forced, an error is logged, and a stat event is sent with the current stack
            // trace.
            if (RuntimeSettings.sInitWebCoreState == 0) {
                StartupCallback.ensureWebCoreInit(true);
                Log.e("CompassWebView", "CompassWebView[init]: 内核未加载");

                HashMap<String, String> stats = new HashMap<>();
                stats.put("stacktrace", BookShelfFeedLoadCallback.INSTANCE.getStackTraceString(new Throwable()));
                StatAgent.onEvent("init_webview_without_u4", stats);
            }
        }
    }

    /**
     * Must run on the UI thread after the browser view exists, which pause ensures by going
     * through postWhenReady; there is no null check here.
     */
    public static void pauseWebView(CompassWebView webview) {
        webview.wrapper.getBrowserWebView().onPause();
    }

    public static void resumeWebView(CompassWebView webView) {
        webView.wrapper.getBrowserWebView().onResume();
    }

    /**
     * Installs the compass callback, which setWebViewCallback wraps once more. It also adds the
     * compass meta tag as a persistent script so it reaches every page head. A null isApp counts
     * as false.
     */
    public static void setupWrapperCallback(CompassWebView webView, Boolean isApp, Map bizParams) {
        boolean isAPP = isApp != null && isApp;
        webView.wrapper.setWebViewCallback(new CompassWebViewCallback(webView.wrapper, webView.webViewHelper, bizParams, webView.context, isAPP));
        webView.injectT0JS("<meta name='wpk-c1' content='compass'>", true);
    }

    /**
     * Prepares the browser view for an off-screen load of url. It injects JS and night mode, gives
     * the core view an exact screen-sized layout, then applies the user agent and hands the URL to
     * the core prerender handler.
     */
    public static void doPrerender(CompassWebView webView, String url, int zcache, final PrerenderHandler.PrerenderClient prerenderClient, String referer,
                                   Map<String, String> ref_map, int priority, int flag) {
        JsInjector jsInjector = new JsInjector();
        jsInjector.inject(null, webView.wrapper, url);
        NightModeUtils.applyNightMode(webView.wrapper, url);

        boolean inFullScreenMode = CompassPrerenderHandler.instance().isFullscreen(zcache);

        WebView webView1 = webView.wrapper.getBrowserWebView();
        if (webView1 != null) {
            View coreView = webView1.getCoreView();
            if (coreView != null) {
                DisplayMetrics dm = webView.context.getResources().getDisplayMetrics();
                coreView.setTop(0);
                // Full-screen pages also cover the status bar, so its height is added. With a 2000
                // px screen and an 80 px bar, the core view is laid out 2080 px tall.
                int height = dm.heightPixels;
                if (inFullScreenMode) {
                    height += StatusBarManager.getInstance().getStatusBarHeight();
                }
                coreView.setBottom(height);
                coreView.setLeft(0);

                // 如果是pc模式，这里不能用屏幕的宽度，使用固定宽度
                boolean pcmodeEnabled = URLUtil.isNetworkUrl(url) && !UaForbiddenRules.getInstance().shouldForbid(url)
                        && UserAgentManager.getInstance().getCurrentUaType() == UAController.UA_TYPE_PC;
                if (pcmodeEnabled) {
                    int innerWidthGap = ResourceUtil.innerWidthGap;
                    int val = DimenUtil.dpToPx(375f);
                    // In PC mode the width is fixed at 375 dp converted to pixels, whatever the
                    // screen width. Left and top stay 0.
                    coreView.setRight(val);
                    coreView.measure(View.MeasureSpec.makeMeasureSpec(val, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                } else {
                    coreView.setRight(dm.widthPixels);
                    coreView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                }
            }
        }

        UCExtension ucExtension = webView.wrapper.getBrowserWebView().getUCExtension();
        // Without a UC extension the method stops here and prerendered stays false; the layout
        // done above is kept.
        if (ucExtension == null) {
            return;
        }
        PrerenderHandler prerenderHandler = ucExtension.getPrerenderHandler();
        if (prerenderHandler != null) {
            UserAgentManager.getInstance().applyUserAgent(webView.wrapper.getWebContainer(), url);
            prerenderHandler.setPrerenderClient(prerenderClient);
            prerenderHandler.addPrerender(url, referer, ref_map, priority, flag);
            // Set only after addPrerender was called, so isPrerender reports whether a prerender
            // was actually requested.
            webView.prerendered = true;
        }
    }

    /**
     * A null map, a missing key and a null value all yield defaultValue.
     */
    private static Object getOption(Map<String, Object> options, String key, Object defaultValue) {
        return (options != null && options.get(key) != null) ? options.get(key) : defaultValue;
    }

    /** The tasks queued until the browser web view exists; null while none was queued. */
    static List<Runnable> getPendingTasks(CompassWebView webView) {
        return webView.pendingTasks;
    }

    // Runs the task once the browser web view exists, otherwise queues it
    private void postWhenReady(Runnable task) {
        // A destroyed wrapper counts as not ready, so tasks posted after destroy are queued
        // instead of run.
        if (wrapper != null && wrapper.getBrowserWebView() != null && !wrapper.isDestroyed()) {
            ThreadManager.runOnUiThread(task);
        } else {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(task);
        }
    }

    @Override
    public void addJavascriptInterface(final Object object, final String name) {
        // Empty or null names are dropped without queuing anything.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        postWhenReady(() -> wrapper.addJavascriptInterface(object, name));
    }

    @Override
    public void addOnScrollEventListener(final OnWebScrollEventListener listener) {
        if (wrapper != null) {
            // The wrapper keeps a single proxy listener, so each call replaces the listener set by
            // the previous one.
            wrapper.setIWebViewProxyListener(new WebViewProxyListener() {
                @Override
                public void overScrollBy(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int contentWidth, int contentHeight, int viewWidth, int viewHeight, boolean clampedY) {
                    // Reports reaching the top only when an upward over-scroll starts from scroll
                    // position 0, not on every over-scroll event.
                    if (scrollY < 0 && oldScrollY == 0) {
                        listener.onOverScrollOnTop(true);
                    }
                }

                @Override
                public void onOverScrollFinished() {
                    // The end of any over-scroll reports false, whether or not it began at the
                    // top.
                    listener.onOverScrollOnTop(false);
                }
            });
        }
    }

    @Override
    public void addPrerender(String url, String referer, int priority, int flag, PrerenderHandler.PrerenderClient client) {
        // The referer travels in the ref map under the key referer, and only when it is non-empty.
        // zcache is passed as 0, so isFullscreen is asked about 0.
        HashMap<String, String> refmap = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            refmap.put("referer", referer);
        }
        addPrerender(url, null, priority, flag, 0, refmap, client);
    }

    @Override
    public void addPrerender(String url, String jsCode, int priority, int flag, int zcache, Map<String, String> ref_map, PrerenderHandler.PrerenderClient client) {
        TextUtils.isEmpty(jsCode);
        // Queued like the other calls, so a prerender requested before the browser view exists
        // starts once the queue is drained.
        postWhenReady(() -> doPrerender(this, url, zcache, client, jsCode, ref_map, priority, flag));
    }

    @Override
    public void addView(View view) {
        wrapper.addView(view);
    }

    @Override
    public void attach(ViewGroup parent, int type, ViewGroup.LayoutParams layoutParams) {
        // type is passed as the child index to ViewGroup.addView.
        parent.addView(wrapper, type, layoutParams);
    }

    @Override
    public boolean canGoBack() {
        // Returns false while there is no wrapper.
        return wrapper != null && wrapper.canGoBack();
    }

    @Override
    public void destroy() {
        // Queued like the other calls, so it runs after tasks queued earlier. The bridge is
        // released before the wrapper is destroyed.
        postWhenReady(() -> {
            if (jsBridge != null) {
                jsBridge.release();
            }
            wrapper.destroy();
        });
    }

    @Override
    public void dispatchEvent(String eventName, Object data, @EventTargetOption int targetType) {
        if (TextUtils.isEmpty(eventName)) return;
        if (jsBridge != null) {
            jsBridge.dispatchEvent(eventName, data, targetType);
        } else {
            // Without a bridge, CommonUtil turns the event into a script that is evaluated in the
            // page, and the result is discarded.
            String js = CommonUtil.getDispatchEventJS(eventName, data, targetType).toString();
            evaluateJavascript(js, null);
            Log.w("CompassWebView", "dispatchEvent, compass jsBridge null");
        }
    }

    @Override
    public void evaluateJavascript(final String script) {
        postWhenReady(() -> {
            // The callback ignores the reply, so this overload runs the script only for its
            // effects.
            ValueCallback<String> valueCallback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String reply) {
                }
            };
            wrapper.evaluateJavascript(script, valueCallback);
        });
    }

    @Override
    public IClient getClient() {
        return client;
    }

    @Override
    public ICompassJSBridge getJSBridge() {
        return jsBridge;
    }

    @Override
    public View getView() {
        return wrapper;
    }

    @Override
    public WebView getWebView() {
        // Not queued, so this returns null until the browser view has been created.
        return wrapper.getBrowserWebView();
    }

    public WebViewWrapper getWebViewWrapper() {
        return wrapper;
    }

    @Override
    public void goBack() {
        if (wrapper != null) {
            wrapper.goBack();
        }
    }

    @Override
    public void handleCommand(int command, UIMsg.Params params, UIMsg.Params callback) {
        switch (command) {
            // Command 1 dispatches a page event. params hold the name under event, the payload
            // under detail and the target type under target, which defaults to 0. Null params or
            // an empty name do nothing.
            case 1:
                if (params != null) {
                    String eventName = UIMsg.Params.fetch(params, "event", String.class, null);
                    if (!TextUtils.isEmpty(eventName)) {
                        dispatchEvent(eventName, params.get("detail"), UIMsg.Params.fetch(params, "target", Integer.class, 0));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void injectT0JS(String script) {
        // Scripts injected without a flag are persistent, so they go into every page's injection
        // and not just the next one.
        injectT0JS(script, true);
    }

    @Override
    public boolean isPrerender() {
        return prerendered;
    }

    @Override
    public void loadData(final String html, final String baseUrl) {
        // baseUrl serves as both the base URL and the history URL.
        postWhenReady(() -> wrapper.loadDataWithBaseUrl(baseUrl, html, "text/html", "UTF-8", baseUrl));
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> headers) {
        postWhenReady(() -> wrapper.loadUrl(url, headers));
    }

    @Override
    public void pause() {
        postWhenReady(() -> pauseWebView(this));
    }

    @Override
    public void reload() {
        postWhenReady(() -> wrapper.reload());
    }

    @Override
    public void removeView(View view) {
        wrapper.removeView(view);
    }

    @Override
    public Bitmap requestSnapshot() {
        return null;
    }

    @Override
    public void resume() {
        postWhenReady(() -> resumeWebView(this));
    }

    @Override
    public void setBackgroundColor(final int color) {
        postWhenReady(() -> wrapper.setCoreViewBackgroundColor(color));
    }

    @Override
    public void setClient(IClient client) {
        // A ready-made client wrapper replaces the current client outright. A plain client, null
        // included, becomes the inner client of the current wrapper, or gets a new wrapper when
        // there is none. So after this call client is always a CompassWebViewClientWrapper.
        if (client instanceof CompassWebViewClientWrapper) {
            this.client = client;
        } else {
            if (this.client instanceof CompassWebViewClientWrapper) {
                ((CompassWebViewClientWrapper) this.client).setInnerClient(client);
            } else {
                this.client = new CompassWebViewClientWrapper(client);
            }
        }

        // A new EventTraceListener is added on each call.
        if (this.client instanceof CompassWebViewClientWrapper) {
            ((CompassWebViewClientWrapper) this.client).addWebViewEventListener(new EventTraceListener());
        }
    }

    @Override
    public void setEnableInnerHorizontalScroll(boolean enable) {
        if (wrapper != null) {
            wrapper.setHorizontalScrollEnabled(enable);
        }
    }

    @Override
    public void stopLoading() {
        postWhenReady(() -> wrapper.stopLoading());
    }


    /**
     * Gives the core view an exact width-by-height layout at the origin. Nothing happens when
     * either size is not positive or when the browser or core view does not exist yet.
     */
    public void layoutCoreView(int width, int height) {
        if (width > 0 && height > 0) {
            WebView webView = wrapper.getBrowserWebView();
            if (webView == null) {
                return;
            }
            View coreView = webView.getCoreView();
            if (coreView == null) {
                return;
            }
            coreView.setTop(0);
            coreView.setLeft(0);
            coreView.setRight(width);
            coreView.setBottom(height);
            coreView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        postWhenReady(() -> wrapper.evaluateJavascript(script, callback));
    }

    @Override
    public void injectT0JS(String script, boolean persistent) {
        if (!TextUtils.isEmpty(script)) {
            // Not queued: the script lists live on the wrapper, which exists from construction, so
            // scripts added early are kept until a head injection reads them.
            wrapper.addPendingScript(script, persistent);
        }
    }

    /**
     * Browser view wrapper that adds stored head scripts to page injection, keeps horizontal
     * swipes from a parent ViewPager, and wraps callbacks so the compass view sees their events.
     */
    class CompassWebViewWrapper extends WebViewWrapper {
        private ViewPager viewPager;
        private List<String> persistentScripts;
        /**
         * persistentScripts go into every type-16 injection. pendingScripts go only into the next
         * one and are cleared after it.
         */
        private List<String> pendingScripts;
        private boolean horizontalScrollEnabled;
        private WebViewProxyListener proxyListener;

        private void appendScripts(List<String> scripts, StringBuilder sb) {
            if (scripts == null || sb == null) {
                return;
            }
            int index = 0;
            while (index < scripts.size()) {
                String script = scripts.get(index);
                // A script that starts with < is taken as ready markup, such as the compass meta
                // tag. Anything else is wrapped, so foo() becomes <script>foo()</script>.
                if (TextUtils.indexOf(script, "<") == 0) {
                    sb.append(script);
                } else {
                    sb.append("<script>").append(script).append("</script>");
                }
                index++;
            }
        }

        /**
         * Climbs the parent chain to the nearest ViewPager ancestor, and returns null when the
         * chain ends without one.
         */
        private ViewPager findParentViewPager(View view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewPager) {
                return (ViewPager) parent;
            }
            if (parent instanceof View) {
                return findParentViewPager((View) parent);
            }
            return null;
        }

        @Override
        public void reload() {
            // The client hears of the reload before the page is asked to reload.
            if (client != null) {
                client.onReload();
            }
            super.reload();
        }

        @Override
        public void setInjectJSListener(UCExtension.InjectJSProvider provider, int webview) {
            // The provider's script always comes first. Only for injection type 16 are the compass
            // API script, the persistent scripts and then the one-shot scripts appended, in that
            // order.
            super.setInjectJSListener((type, url) -> {
                StringBuilder builder = new StringBuilder().append(provider.getJS(type, url));
                if (type == 16) {
                    // Asks for the API script with a flag that is true when url is not a UC
                    // business URL.
                    String apiJS = WebCompass.getInstance().getCompassApiJS(
                            !BizHelper.getInstance().isUCBizUrl(url));

                    if (!TextUtils.isEmpty(apiJS)) {
                        builder.append("<script>").append(apiJS).append("</script>");
                    }

                    if (!persistentScripts.isEmpty()) {
                        appendScripts(persistentScripts, builder);
                    }

                    // one-shot scripts are injected once and then dropped
                    if (!pendingScripts.isEmpty()) {
                        appendScripts(pendingScripts, builder);
                        pendingScripts.clear();
                    }
                }
                return builder.toString();
            }, webview);
        }

        public CompassWebViewWrapper(WebViewCreateParams options) {
            super(options);
            persistentScripts = new ArrayList<>();
            pendingScripts = new ArrayList<>();
        }

        public void addPendingScript(String script, boolean persistent) {
            if (persistent) {
                persistentScripts.add(script);
            } else {
                pendingScripts.add(script);
            }
        }

        public void setHorizontalScrollEnabled(boolean enable) {
            // The flag is stored for dispatchTouchEvent and also passed to the base class.
            horizontalScrollEnabled = enable;
            setConsumingHorizontalScroll(enable);
        }

        /** The listener told of the page's over-scrolls, as the web core reports them. */
        public void setIWebViewProxyListener(WebViewProxyListener listener) {
            proxyListener = listener;
        }

        public WebViewProxyListener getIWebViewProxyListener() {
            return proxyListener;
        }

        public void addJavascriptInterface(Object object, String name) {
            WebViewImpl webView = getBrowserWebView();
            if (!isDestroyed() && webView != null) {
                webView.addJavascriptInterface(object, name);
            }
        }

        /** The container of the browser view; null before the view exists. */
        public container.WebContainer getWebContainer() {
            WebViewImpl webView = getBrowserWebView();
            return webView != null ? webView.getWebContainer() : null;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            boolean handled;
            // The base class handles the event first; the ViewPager handling below never changes
            // the returned result.
            handled = super.dispatchTouchEvent(event);
            if (horizontalScrollEnabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (viewPager != null) {
                            // The gesture is over, so the pager found at its start is forgotten.
                            viewPager = null;
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // The pager is looked up again at the start of each gesture. While the
                        // view is alive, the pager is told not to intercept.
                        viewPager = findParentViewPager(this);
                        if (viewPager != null) {
                            if (!isDestroyed()) {
                                viewPager.requestDisallowInterceptTouchEvent(true);
                            } else {
                                viewPager.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (viewPager != null) {
                            // During a move, the pager may take the gesture back once the content
                            // cannot scroll or the view has been destroyed.
                            if (!isDestroyed() && isContentScrollable()) {
                                viewPager.requestDisallowInterceptTouchEvent(true);
                            } else {
                                viewPager.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            return handled;
        }

        @Override
        public void setWebViewCallback(WebViewCallback webViewCallback) {
            // Wraps a plain callback exactly once. An already wrapped callback is passed through,
            // so setting it again does not nest wrappers.
            if (!(webViewCallback instanceof CompassWebViewCallbackWrapper)) {
                super.setWebViewCallback(new CompassWebViewCallbackWrapper(wrapper, CompassWebView.this, new AssetBatchRunnable() {
                    @Override
                    public IClient getClient() {
                        return CompassWebView.this.client;
                    }
                }, webViewCallback));
            } else {
                super.setWebViewCallback(webViewCallback);
            }
        }
    }

    /**
     * Forwards lifecycle events to the listener given in the options. Once the wrapper reports its
     * web view created, it starts the queued tasks.
     */
    class WebViewWrapperListener implements WebViewWrapper.WebViewLifecycleListener {
        /** The compass view whose queued tasks run once its web view exists. */
        final CompassWebView webView = CompassWebView.this;
        private final WebViewWrapper.WebViewLifecycleListener callback;

        public WebViewWrapperListener(final WebViewWrapper.WebViewLifecycleListener callback) {
            this.callback = callback;
        }

        @Override
        public void onWebViewImplCreated(WebViewImpl webImpl) {
            Objects.toString(webImpl);
            if (callback != null) {
                callback.onWebViewImplCreated(webImpl);
            }
        }

        @Override
        public void onWebViewCreated(WebViewWrapper wrapper) {
            Objects.toString(wrapper);
            if (pendingTasks != null) {
                int size = pendingTasks.size();
            }

            if (callback != null) {
                callback.onWebViewCreated(wrapper);
            }

            // The queued tasks run on the UI thread: directly when already on it, otherwise posted
            // there.
            PendingTasksRunnable task = new PendingTasksRunnable(this);
            if (TaskRunner.isRunningInUIThread()) {
                task.run();
            } else {
                ThreadManager.post(ThreadManager.THREAD_UI, task);
            }
        }
    }

}
