/*
 * Binds one http page URL to a WebView that the host supplies, loads the URL's manifest, preheat
 * handler and app worker, and drives a CompassLifecycle from WebView load events. setUrl fetches
 * the manifest and starts preheating. setWebView wraps the WebView client so that
 * WebViewEventListener receives page start, page finish and other events. Those events advance the
 * lifecycle and notify the preheat handler and stats. The inner Page exposes the WebView as an
 * ICompassPage and is the first lifecycle listener; teardown goes through onDestroy, which sends
 * DESTROY before destroy() releases prerenders, the WebView registration, the worker and cached
 * data.
 */
package com.uc.compass.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.env.CompassEnvCenter;
import com.uc.compass.page.env.CompassEnvHelper;
import com.uc.compass.page.env.IEnvItemChangedListener;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.lifecycle.WebLifecycleManager;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.preheat.PreheatHandler;
import com.uc.compass.preheat.PreheatHandlerManager;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.preheat.PrerenderWrapper;
import com.uc.compass.stat.CompassWebViewStats;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.compass.webview.WebViewManager;

public class CompassContainer extends AbstractCompassContainer {

    private final String tag = "CompassContainer";
    private final Context context;
    private final ICompassPage page;
    private final CompassWebViewStats stats;

    private String url;
    private Manifest manifest;
    private PreheatHandler preheatHandler;
    /**
     * Set at the end of destroy(); both destroy() and onDestroy() return at once when it is true.
     */
    private boolean destroyed = false;
    /**
     * Makes clearData() one-shot, so the prefetch and manifest caches are cleared at most once per
     * container.
     */
    private boolean dataCleared = false;
    /**
     * True between onPageFinished and the next onPageStarted for an http URL; setUrl uses it to
     * drop prefetched data when the same URL is set again after a load.
     */
    private boolean httpPageLoaded = false;

    private ICompassWebView webView;
    private final CompassLifecycle lifecycle = new CompassLifecycle();
    /**
     * Set by the pending task when it sends CREATE; until then onResume only records resumed, so
     * RESUME is never sent before CREATE.
     */
    private boolean lifecycleCreated = false;
    /**
     * Tracks the host's resume state so the pending task can send RESUME right after CREATE if the
     * host is already resumed.
     */
    private boolean resumed = false;

    private boolean delayDestroy = false;
    /**
     * Used only when delayDestroy is true; setDestroyPageDelayTimeout keeps it between 0 and 2000
     * ms.
     */
    private long destroyPageDelayTimeout = 1000L;
    private WebViewEventListener webViewEventListener = new WebViewEventListener();

    public CompassContainer(Context context, String url) {
        this.context = context;
        this.page = new Page();
        // stats must exist before setUrl, because setUrl ends with stats.recordManifestAndUrl
        // without a null check; an empty URL skips setUrl entirely.
        stats = new CompassWebViewStats();
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }
        // Listener order matters: the Page hears each lifecycle state before the
        // WebLifecycleManager listener does.
        lifecycle.addLifecycleListener(page);
        lifecycle.addLifecycleListener(WebLifecycleManager.obtainLifecycleListener(page));
    }

    /**
     * Destroys the inner Page, which destroys the current WebView and unregisters the Page's env
     * listener.
     */
    public static void destroyPage(CompassContainer container) {
        if (container.page != null) {
            container.page.destroy();
        }
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    public void clearData() {
        if (dataCleared) {
            return;
        }

        // Prefetched data is cleared only for an http URL, while the manifest cache is cleared for
        // whatever url holds.
        if (HttpUtil.isHttpScheme(url)) {
            DataPrefetchManager.getInstance().clearDataPrefetch(url);
        }
        ManifestManager.getInstance().clearCached(url);
        dataCleared = true;
    }

    @Override
    public ICompassPage currentPage() {
        return page;
    }

    @Deprecated
    public void destroy() {
        if (destroyed) {
            return;
        }

        // Prerenders owned by this container are destroyed with the delay timeout when
        // delayDestroy is set, otherwise with -1.
        PrerenderManager.getInstance().destroyAllPrerenderInContainer(
                this, delayDestroy ? destroyPageDelayTimeout : -1);

        if (webView != null) {
            // A prerendered WebView is released from PrerenderManager before it is removed from
            // WebViewManager.
            if (webView.isPrerender()) {
                PrerenderManager.getInstance().releaseAttachedPrerender(webView);
            }
            WebViewManager.getInstance().remove(webView);
        }
        if (appWorker != null) {
            appWorker.destroy();
        }
        clearData();

        AccountSwitchAction destroyAction = new AccountSwitchAction(this);
        // delay is -1 unless delayDestroy is true. With delayDestroy and a timeout of 0 the delay
        // is 0, so the action still runs at once. With delayDestroy and the default 1000, the
        // action is posted to the UI thread one second later.
        long delay = delayDestroy ? destroyPageDelayTimeout : -1;
        if (delay <= 0) {
            // 立即销毁
            destroyAction.run();
        } else {
            // 延迟销毁
            TaskRunner.postOnUiThreadDelayed(destroyAction, delay);
        }

        CompassContainerManager.getInstance().removeContainer(this);
        destroyed = true;
    }

    @Override
    public Manifest getManifest() {
        return manifest;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }

        // The extension client gets onBeforeDestroy and the lifecycle gets DESTROY while the
        // WebView still exists, before destroy() tears things down.
        if (webView != null
                && webView.getClient() instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient) webView.getClient()).onBeforeDestroy(webView);
        }
        lifecycle.update(CompassLifecycle.State.DESTROY);

        destroy();
    }

    @Override
    public void onPause() {
        // resumed is cleared first, so a CREATE task that runs later will not follow CREATE with
        // RESUME.
        resumed = false;
        lifecycle.update(CompassLifecycle.State.PAUSE);

        if (webView != null
                && webView.getClient() instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient) webView.getClient()).onPause(webView);
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        // Before the first CREATE, only the flag is kept; the pending task sends RESUME itself
        // once CREATE has gone out.
        if (lifecycleCreated) {
            lifecycle.update(CompassLifecycle.State.RESUME);
        }
    }

    public void setDelayDestroy(boolean delayDestroy) {
        this.delayDestroy = delayDestroy;
    }

    public void setDestroyPageDelayTimeout(long destroyPageDelayTimeout) {
        // Clamps the timeout to 0..2000 ms: 5000 becomes 2000 and -3 becomes 0.
        this.destroyPageDelayTimeout = Math.max(destroyPageDelayTimeout, 0);
        this.destroyPageDelayTimeout = Math.min(this.destroyPageDelayTimeout, 2000);
    }

    @Deprecated
    public void setDisableWindowBackEvent(boolean disable) {
    }

    /**
     * 设置container持有的URL：此URL需要是http的合法链接
     *
     * @param url URL：需要是http的合法链接
     */
    public void setUrl(String url) {
        // A URL that HttpUtil.isHttpScheme rejects is ignored and leaves every field as it was.
        if (!HttpUtil.isHttpScheme(url)) {
            return;
        }

        //如果url不一致了，重新获取Manifest
        String currentUrl = this.url;
        this.url = url;
        boolean sameUrl = TextUtils.equals(currentUrl, url);
        // A different URL invalidates everything tied to the old one: its prefetched data, the app
        // worker, the preheat handler and the manifest. The first call from the constructor also
        // takes this branch, because currentUrl is still null.
        if (!sameUrl) {
            if (!TextUtils.isEmpty(currentUrl)) {
                DataPrefetchManager.getInstance().clearDataPrefetch(currentUrl);
            }
            if (appWorker != null) {
                appWorker.destroy();
                appWorker = null;
            }
            preheatHandler = null;
            manifest = null;
        }
        // With the same URL and an already loaded manifest, no fetch happens; a fetch's duration
        // in ms is recorded under "gmt".
        if (manifest == null) {
            long gmtStart = System.currentTimeMillis();
            manifest = ManifestManager.getInstance().getManifest(new LoadUrlParams(this.url));
            String gmt = String.valueOf(System.currentTimeMillis() - gmtStart);
            if (stats != null) {
                stats.record("gmt", gmt);
            }
        }

        // A null or fallback manifest turns ulog printing off and skips preheating and worker
        // startup.
        if (manifest == null || manifest.isFallback) {
            Log.markPrintLogToUlog(false);
        } else {
            Log.markPrintLogToUlog(true);

            // Setting the same URL again after its http page has finished drops the stale
            // prefetched data for that URL.
            if (sameUrl && httpPageLoaded) {
                DataPrefetchManager.getInstance().clearDataPrefetch(currentUrl);
            }
            // The handler is created once per manifest load. onPageFinished drops it after
            // notifying it, so a later setUrl with the same URL starts preheating again.
            if (preheatHandler == null) {
                AppEventDispatcher.instance().notifyOnAppStart(manifest, this.url);
                preheatHandler = PreheatHandlerManager.getInstance().popOrNew(manifest);
                preheatHandler.notifyBeforeLoadUrl(this.url);
            }

            // A worker starts only on a URL change, only if none is running, and only when the
            // manifest declares one.
            if (!sameUrl && appWorker == null  && manifest.appWorker != null) {
                launchWorker(context, manifest.appWorker, manifest.name);
            }
        }

        stats.recordManifestAndUrl(manifest, url);
    }

    public void setWebView(ICompassWebView webView) {
        // Passing the current WebView is a no-op; passing null only clears the field.
        if (this.webView == webView) {
            return;
        }

        this.webView = webView;
        if (webView != null) {
            ICompassJSBridge jsBridge = webView.getJSBridge();
            if (jsBridge != null) {
                jsBridge.setApp(CompassContainer.this);
            }

            // 监听WebView onPageStarted和onPageFinished事件
            if (this.webView != null) {
                ICompassWebView.IClient original = this.webView.getClient();
                // An existing wrapper is reused and only gets the listener added; any other client
                // is wrapped, and the wrapper is installed as the client so webViewEventListener
                // receives the events.
                if (original instanceof CompassWebViewClientWrapper) {
                    final CompassWebViewClientWrapper wrapper = (CompassWebViewClientWrapper) original;
                    wrapper.addWebViewEventListener(webViewEventListener);
                } else {
                    final CompassWebViewClientWrapper wrapper = new CompassWebViewClientWrapper(original);
                    wrapper.addWebViewEventListener(webViewEventListener);
                    this.webView.setClient(wrapper);
                }
            }

            // A prerendered WebView gets the env and lifecycle JS through its PrerenderWrapper,
            // wrapped by ensureCompassDefined, and gets nothing if no wrapper is found. Any other
            // WebView gets the same script as T0 JS.
            if (webView.isPrerender()) {
                PrerenderWrapper prerender = PrerenderManager.getInstance().getPrerender(webView);
                if (prerender != null) {
                    // 预渲染的情况下，通过prerender注入环境JS
                    String injectEnvJS = InjectJSHelper.ensureCompassDefined(CompassEnvHelper
                            .getInitEnvJS()
                            .append(";")
                            .append(WebLifecycleManager.getInjectJS())
                            .toString());
                    prerender.evaluateJS(injectEnvJS, null);
                }
            } else {
                // 非预渲染的情况下，作为T0 JS注入
                String injectEnvJS = CompassEnvHelper
                        .getInitEnvJS()
                        .append(";")
                        .append(WebLifecycleManager.getInjectJS())
                        .toString();
                webView.injectT0JS(injectEnvJS);
            }

        }
    }

    /**
     * Runs the lifecycle from load events. onPageStarted prepares a CREATE task, and whichever
     * comes first, onPageFinished or the event with key 6, runs that task once.
     */
    class WebViewEventListener implements CompassWebViewClientWrapper.WebViewEventListener {
        private Runnable pendingTask;
        /**
         * Becomes true after the first CREATE. Each later page start then sends PAUSE and INIT, so
         * the next page gets a fresh CREATE.
         */
        private boolean lifecycleReady = false;

        @Override
        public void onPageFinished(final ICompassWebView view, final String url) {
            if (pendingTask != null) {
                pendingTask.run();
                pendingTask = null;
            }

            // The preheat handler and the app-level dispatcher hear one page finish, and then the
            // handler is dropped.
            if (HttpUtil.isHttpScheme(url)) {
                httpPageLoaded = true;
                if (preheatHandler != null) {
                    preheatHandler.notifyOnPageFinished(url);
                    AppEventDispatcher.instance().notifyOnPageFinished(manifest, CompassContainer.this.url, webView);
                    preheatHandler = null;
                }
            }

            stats.onPageFinish(url);
        }

        @Override
        public void onPageStarted(final ICompassWebView view, final String url, final Bitmap favicon) {
            // On a second navigation, PAUSE and INIT go out now, and CREATE (plus RESUME if
            // resumed) follows when that page finishes.
            if (lifecycleReady) {
                lifecycle.update(CompassLifecycle.State.PAUSE);
                lifecycle.update(CompassLifecycle.State.INIT);
            }
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    lifecycleCreated = true;
                    lifecycle.update(CompassLifecycle.State.CREATE);
                    if (resumed) {
                        lifecycle.update(CompassLifecycle.State.RESUME);
                    }
                    lifecycleReady = true;
                }
            };

            // Only http URLs reset httpPageLoaded and reach the preheat handler; stats sees every
            // URL.
            if (HttpUtil.isHttpScheme(url)) {
                httpPageLoaded = false;
                if (preheatHandler != null) {
                    preheatHandler.notifyOnPageStarted(url);
                }
            }
            stats.onPageStart(url);
        }

        @Override
        public void onWebViewEvent(final ICompassWebView view, final int key, final Object value) {
            if (key == 6) {
                if (pendingTask != null) {
                    pendingTask.run();
                    pendingTask = null;
                }
            }

            if (key == 14) {
                // The event with key 14 first adds manifest and preheat details to stats, and then
                // stats handles that same event.
                CompassWebViewStats.addExtraInfo(stats, manifest, preheatHandler);
            }

            if (stats != null) {
                stats.onWebViewEvent(key, value, stats.getValues());
            }
        }
    }

    /**
     * ICompassPage view of the container's current WebView; its calls do nothing while no WebView
     * is set. Its lifecycle, injection, client and callback methods are empty, and getPageInfo
     * returns null.
     */
    class Page implements ICompassPage {

        /**
         * Registered for the Page's whole life and removed in destroy(); each env change is pushed
         * into whichever WebView is current at that moment.
         */
        private final IEnvItemChangedListener envListener = new IEnvItemChangedListener() {
            @Override
            public void onChanged(String path, Object value) {
                CompassEnvCenter.get().handleEnvItemChangedFromListener(getWebView(), path, value);
            }
        };

        public Page() {
            CompassEnvCenter.get().registerListener(envListener);
        }

        @Override
        public void destroy() {
            // Destroys the WebView but leaves the container's webView field pointing at it.
            if (webView != null) {
                webView.destroy();
            }

            CompassEnvCenter.get().unregisterListener(envListener);
        }

        @Override
        public void evaluateJavascript(String script) {
            if (webView != null) {
                webView.evaluateJavascript(script);
            }
        }

        @Override
        public CompassPageInfo getPageInfo() {
            return null;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public View getView() {
            return webView != null ? webView.getView() : null;
        }

        @Override
        public ICompassWebView getWebView() {
            return webView;
        }

        @Override
        public void injectT0JS(String js) {

        }

        @Override
        public void injectT0JS(String js, boolean evenJsCoreReady) {

        }

        @Override
        public void loadUrl(LoadUrlParams params) {
            if (webView != null) {
                // Params that carry data are loaded with loadData under params.url; all others use
                // loadUrl with the given headers.
                if (params.getData() != null) {
                    webView.loadData(params.url, params.getData());
                } else {
                    webView.loadUrl(params.url, params.headers);
                }
            }
        }

        @Override
        public void loadUrl(String url) {
            if (webView != null) {
                webView.loadUrl(url, null);
            }
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onHandleBackEvent() {

        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void setClient(IPageClient client) {

        }

        @Override
        public void setPageCallback(IPageCallback pageCallback) {

        }
    }
}
