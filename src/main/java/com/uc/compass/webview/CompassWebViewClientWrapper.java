/*
 * Wraps an inner webview client and forwards most callbacks to it, but first tries to answer HTTP
 * GET/POST resource requests from the local package resource service or from matched prefetched
 * data, and only then falls back to the inner client. Per-page state (loading URL, main URL,
 * resolved manifest and bundle name) is reset in onWebViewLoading and read by request interception
 * and by stat building. Background tasks posted after each served response fill bundle hit and
 * miss counters and a prefetch-hit flag, and updateHitStat copies them into a stats record. Stats
 * records are created on event code 6, kept by event id in a concurrent map, and committed on
 * event code 14 or all together before destroy. Registered listeners get page start, page finish
 * and webview events after the inner client.
 */
package com.uc.compass.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.uc.compass.agent.CDPManager;
import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.CrashSDK;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.extension.util.BizHelper;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IFrameClient;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.pars.U4ParsOfflineAdapter;
import com.uc.compass.preheat.DataPrefetch;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.CompassStats;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extension-client and frame callbacks are passed on only when the inner client also implements
 * IExtensionClient. Otherwise they return defaults: null for stat data and true for interception.
 */
public class CompassWebViewClientWrapper implements ICompassWebView.IClient, ICompassWebView.IExtensionClient, ICompassWebView.IFrameClient {

    private static final String TAG = "CompassWebViewClientWrapper";

    /**
     * Start time of the current interception on this thread. shouldInterceptRequest sets it just
     * before matchResource, and reportSirTimeout reads it later on the same thread, so the
     * measured span covers the lookup.
     */
    static ThreadLocal<Long> requestStartTime = new ThreadLocal<>();

    /**
     * May be null or replaced through setInnerClient, so every forward checks it for null first.
     */
    private ICompassWebView.IClient innerClient;

    /**
     * Only the constructor and onWebViewLoading change loadingUrl. mainUrl is also updated by
     * onPageStarted and by main-frame interception, and is used as the page URL when matching
     * resources.
     */
    private String loadingUrl;
    private String mainUrl;
    /**
     * Stays null until a manifest is passed in or resolved. onWebViewLoading does a lookup only
     * while this is null.
     */
    private Manifest manifest = null;
    /**
     * Volatile so that a value written by the loading callbacks is visible to recordResponseStat,
     * which reads it on a posted task.
     */
    private volatile String bundleName = null;

    /**
     * Keyed by webview event id. A concurrent map because global tasks add, commit and remove
     * entries while callbacks read them.
     */
    private ConcurrentHashMap<String, CompassStats> statsMap = new ConcurrentHashMap<>();
    /**
     * Zeroed on every onWebViewLoading, and on event code 4 when prerendertype is "0".
     */
    private AtomicInteger bundleHitCount = new AtomicInteger(0);
    private AtomicInteger bundleMissCount = new AtomicInteger(0);
    private AtomicBoolean prefetchHit = new AtomicBoolean(false);
    /**
     * Event id taken from event code 4. The record under this id has its hit counters refreshed on
     * pause, on loading and before destroy.
     */
    private String prerenderId = null;
    /**
     * A HashSet, so a listener added twice is notified only once.
     */
    private HashSet<WebViewEventListener> eventListeners = new HashSet<>();

    /**
     * With no URL or manifest, the manifest is resolved later by the first HTTP onWebViewLoading.
     */
    public CompassWebViewClientWrapper(ICompassWebView.IClient client) {
        this(client, null, null);
    }

    /**
     * An empty loadUrl leaves both URLs null. A manifest passed here also stops onWebViewLoading
     * from looking one up, because that lookup only runs while the field is null.
     */
    public CompassWebViewClientWrapper(ICompassWebView.IClient client, String loadUrl, Manifest manifest) {
        this.innerClient = client;
        if (!TextUtils.isEmpty(loadUrl)) {
            this.loadingUrl = loadUrl;
            mainUrl = loadUrl;
        }
        if (manifest != null) {
            Log.i(TAG, "Set mainifest by provide, simpleName:" + Manifest.simpleName(manifest));
            this.manifest = manifest;
            bundleName = Manifest.getBundleName(manifest);
        }
    }

    /**
     * Does nothing when no record exists for the id or data is null, and in that case the entry
     * stays in the map. Hit counters are written before the t2 data and custom data are added. The
     * record is then committed and removed, so a repeated event with the same id does nothing.
     */
    public static void commitStat(CompassWebViewClientWrapper wrapper, String id, Map data) {
        ConcurrentHashMap<String, CompassStats> map = wrapper.statsMap;
        CompassStats stats = map.get(id);
        if (stats != null && data != null) {
            wrapper.updateHitStat(stats);
            stats.recordT2(data);
            Map<String, String> customStatData = wrapper.getCustomStatData(stats.getUrl());
            if (customStatData != null && !customStatData.isEmpty()) {
                stats.record(customStatData);
            }
            stats.commit();
            map.remove(id);
        }
    }

    /**
     * Runs on a posted task after a response has been served, and returns early on a null
     * response. A prefetch-hit header on a subresource marks the prefetch item as matched and hit
     * and sets the page flag.
     */
    public static void recordResponseStat(CompassWebViewClientWrapper wrapper, WebResourceResponse response, String url,
            WebResourceRequest request, ICompassWebView view) {
        boolean isMainFrame = request.isForMainFrame();
        String pageUrl = wrapper.mainUrl;
        if (response == null) {
            return;
        }
        Map<String, String> headers = response.getResponseHeaders();
        boolean hitPrefetch = ResourceServiceUtils.isHitPrefetch(headers);
        if (!isMainFrame && hitPrefetch) {
            DataPrefetch.PrefetchItem item = DataPrefetchManager.getInstance().getPrefetchResource(url, pageUrl);
            if (item != null) {
                item.markMatched();
                item.markHit(url, headers);
            }
            wrapper.prefetchHit.set(true);
        }
        if (Devtools.enableDevtoolsProtocol) {
            String key = response instanceof WebResourceResponseAdapter
                    ? ((WebResourceResponseAdapter) response).getKey() : null;
            ResourcesDevTools.getInstance().addHttpMatchedUrl(view, url, key, isMainFrame, "pars",
                    ResourceServiceUtils.getHeaderBundleName(headers), headers);
        }
        //count bundle cache hits of the current bundle and of other bundles
        if (!isMainFrame && ResourceServiceUtils.isHitBundleCache(headers)) {
            String bundle = wrapper.bundleName;
            if (headers != null && TextUtils.equals(bundle, ResourceServiceUtils.getHeaderBundleName(headers))) {
                wrapper.bundleHitCount.incrementAndGet();
            } else {
                wrapper.bundleMissCount.incrementAndGet();
            }
        }
    }

    /**
     * The resource must be non-null, because its id is read to name the trace scope.
     */
    public static WebResourceResponse createWebResource(IResourceService.IResource resource) {
        try (TraceEvent trace = TraceEvent.scoped("CompassWebViewClientWrapper.createWebResource" + " url=" + resource.getId())) {
            return new WebResourceResponseAdapter(resource);
        }
    }

    /**
     * Unlike commitStat, this does not refresh hit counters before committing. It commits each
     * pending record with any custom data, then clears the map.
     */
    public static void commitAllStats(CompassWebViewClientWrapper wrapper) {
        ConcurrentHashMap<String, CompassStats> map = wrapper.statsMap;
        for (CompassStats stats : map.values()) {
            Map<String, String> customStatData = wrapper.getCustomStatData(stats.getUrl());
            if (customStatData != null && !customStatData.isEmpty()) {
                stats.record(customStatData);
            }
            stats.commit();
        }
        map.clear();
    }

    /**
     * Adds nothing for non-UC biz URLs. A record is created only for the page currently loading.
     */
    public static void createCompassStat(CompassWebViewClientWrapper wrapper, String url, Map data, String id) {
        if (!BizHelper.getInstance().isUCBizUrl(url)) {
            return;
        }
        Map<String, String> compassInfo = null;
        //only collect compass info for the page that is loading
        boolean samePage = TextUtils.equals(CommonUtil.getPathUrl(wrapper.loadingUrl), CommonUtil.getPathUrl(url))
                || (wrapper.loadingUrl != null && wrapper.loadingUrl.startsWith(url));
        if (samePage) {
            Manifest manifest = wrapper.manifest;
            // A fallback manifest is treated as no manifest hit.
            boolean hitManifest = manifest != null && !manifest.isFallback;
            Map<String, CompassPackageInfo> allBundleInfo = ResourceServiceUtils.getAllBundleInfo();
            boolean hasConfig = allBundleInfo != null && !allBundleInfo.isEmpty();
            if (!hasConfig) {
                Log.w(TAG, "getCompassInfo, cfg=null, url=" + url);
            }
            // These -1 and "" defaults reach stateValue and the record when no manifest hit and no
            // bundle info are found.
            int bundleState = -1;
            String bundleVersion = "";
            String name;
            String manifestVersion;
            int manifestState;
            if (hitManifest) {
                name = manifest.name;
                manifestVersion = manifest.version;
                manifestState = CompassPackageInfo.DL_STATE_FINISHED;
            } else {
                manifestState = -1;
                name = "";
                manifestVersion = "";
            }
            CompassPackageInfo info = null;
            // Bundle info is looked up by the manifest name first. Without a name, and only for
            // HTTP URLs, it is looked up by the bundle name parsed from the URL and then by the
            // bundles' match-URL rules.
            if (hasConfig) {
                if (!TextUtils.isEmpty(name)) {
                    info = allBundleInfo.get(name);
                } else if (allBundleInfo != null && HttpUtil.isHttpScheme(url)) {
                    String urlBundleName = new LoadUrlParams(url).getBundleName();
                    if (!TextUtils.isEmpty(urlBundleName)) {
                        info = allBundleInfo.get(urlBundleName);
                    }
                    if (info == null) {
                        info = ResourceServiceUtils.getBundleInfoByMatchUrls(url, allBundleInfo);
                    }
                }
            }
            boolean hasManifestUrl = false;
            boolean hasBundleUrl = false;
            int matchUrlCount = 0;
            // Found bundle info overrides the name and manifest state, even when a manifest was
            // hit.
            if (info != null) {
                name = info.name;
                bundleVersion = info.version;
                bundleState = info.downloadState;
                manifestState = info.manifestDownloadState;
                hasManifestUrl = !TextUtils.isEmpty(info.manifestUrl);
                hasBundleUrl = !TextUtils.isEmpty(info.bundleUrl);
                List<String> matchUrls = info.matchUrls;
                matchUrlCount = matchUrls != null ? matchUrls.size() : 0;
            }
            // A record is built when there is no bundle config at all, which is then reported with
            // cfg "0", or when a bundle name was resolved. With config present but no name, no
            // record is created.
            if (!hasConfig || !TextUtils.isEmpty(name)) {
                boolean hasPrefetch = false;
                if (hitManifest) {
                    Manifest.PreheatInfo preheatInfo = manifest.getPreheatInfo(url);
                    List<PrefetchResource> templates = preheatInfo != null ? preheatInfo.prefetchDataTemplates : null;
                    hasPrefetch = templates != null && !templates.isEmpty();
                }
                HashMap<String, String> info2 = new HashMap<>();
                info2.put("bdname", name);
                info2.put("hitm", wrapper.toFlag(hitManifest));
                info2.put("cbdver", bundleVersion);
                info2.put("mver", manifestVersion);
                info2.put("bdstate", CompassPackageInfo.stateValue(bundleState));
                info2.put("mstate", CompassPackageInfo.stateValue(manifestState));
                info2.put("cfg", wrapper.toFlag(hasConfig));
                info2.put("wm", wrapper.toFlag(hasManifestUrl));
                info2.put("wb", wrapper.toFlag(hasBundleUrl));
                info2.put("mdu", String.valueOf(matchUrlCount));
                info2.put("pfetch", wrapper.toFlag(hasPrefetch));
                // "2" is the starting value. updateHitStat replaces it with "0" or "1", so a
                // record committed through commitAllStats without an earlier refresh keeps "2".
                info2.put("pfetch_hit", "2");
                info2.put("sres_hit", "2");
                compassInfo = info2;
            }
        }
        if (compassInfo != null) {
            CompassStats stats = new CompassStats();
            stats.record("url", url);
            stats.recordT1(data);
            // Reads mrver from the event data, so data must be non-null here. The caller passes a
            // copied map.
            compassInfo.put("bdver", (String) data.get("mrver"));
            stats.setCompassInfo(compassInfo);
            // Stored under the event id so that a later event code 14 carrying the same id commits
            // this record.
            wrapper.statsMap.put(id, stats);
        }
    }

    private String toFlag(boolean match) {
        return match ? "1" : "0";
    }

    /**
     * Checks, in order: a missing resource service returns null, a disabled bundle is treated as a
     * miss, the pars lookup is tried, and then, for subresources only, a prefetch match is tried.
     * Returns null when all of these miss.
     */
    private WebResourceResponse matchResource(String pageUrl, String url, boolean isMainFrame, ICompassWebView view) {
        try (TraceEvent reaction = TraceEvent.scoped("CompassWebViewClientWrapper.checkResource" + " url=" + CommonUtil.getPrintUrl(url))) {
            String bundle = bundleName;

            IResourceService resSrv = ModuleServices.get(IResourceService.class);
            if (resSrv == null) {
                ResourceServiceUtils.onServiceNotFound("shouldInterceptRequest");
            }
            if (resSrv == null) {
                return null;
            }
            if (!TextUtils.isEmpty(bundle) && resSrv.isBundleDisabled(bundle)) {
                //if disable，return directly，treat as miss
                return null;
            }

            // Milliseconds spent in the pars lookup alone. The check task is posted for both hit
            // and miss, with a null response on a miss.
            long start = System.currentTimeMillis();
            WebResourceResponse webRes = U4ParsOfflineAdapter.getParsResource(url, isMainFrame, bundle, pageUrl);
            long cost = System.currentTimeMillis() - start;
            TaskRunner.postTask(new ResourceCheckTask(isMainFrame, pageUrl, webRes != null, cost, webRes));

            //check pars
            if (webRes != null) {
                return webRes;
            }

            //check prefetch resource
            if (!isMainFrame) {
                try (TraceEvent intercept = TraceEvent.scoped("CompassWebViewClientWrapper.interceptDataRequest" + " url=" + CommonUtil.getPrintUrl(url))) {
                    PrefetchMatchCallback callback = null;
                    // The devtools callback is created only when the devtools protocol is on.
                    // Otherwise matching gets null.
                    if (Devtools.enableDevtoolsProtocol) {
                        callback = new PrefetchMatchCallback(view, url);
                    }
                    DataPrefetch.PrefetchItem item = DataPrefetchManager.getInstance().matchPrefetchResource(url, pageUrl, callback);
                    if (item != null) {
                        Log.w(TAG, "match prefetch, prefetchUrl:" + item.url + ", matcher.params=" + (item.match != null ? item.match.params : null));

                        // The resource is fetched by the prefetch item's URL, not the request URL,
                        // so one prefetched response can answer a request whose URL differs from
                        // it.
                        IResourceService.IResource res = resSrv.getResource(item.url, false, bundle, pageUrl);
                        Log.w(TAG, "checkResource stage=4 .");
                        if (res == null) {
                            // TODO: prefetch命中，pars miss,需要show miss，
                            if (Devtools.enableDevtoolsProtocol) {
                                ResourcesDevTools.getInstance().addParamMismatch(view, url, "pars resource null");
                            }
                            Log.w(TAG, "match prefetch but pars null, url=" + url);
                        }
                        if (res != null) {
                            WebResourceResponse response = createWebResource(res);
                            // The response headers are attached to the item hit record before the
                            // response is returned.
                            item.markHit(url, response.getResponseHeaders());
                            if (Devtools.enableDevtoolsProtocol) {
                                TaskRunner.postTask(new PrefetchHitTask(response, item));
                            }
                            return response;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only applies with a non-fallback manifest and a start time recorded on this thread. For
     * example, start 1000 and now 7500 gives 6500 ms, which is over 6000 and writes a custom crash
     * log with the main URL, resource URL and elapsed time. Exactly 6000 ms is not logged.
     */
    private void reportSirTimeout(String resUrl) {
        if (manifest != null && !manifest.isFallback) {
            Long startTime = requestStartTime.get();
            if (startTime == null) {
                return;
            }
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime > 6000L) {
                StringBuffer sb = new StringBuffer();
                sb.append("SIR timeout! mainUrl:").append(mainUrl).append(" res:").append(resUrl).append(" time:").append(costTime);
                Bundle options = new Bundle();
                options.putBoolean("mAddHeader", true);
                options.putBoolean("mAddFooter", true);
                options.putBoolean("mUploadNow", true);
                options.putBoolean("mUploadNow", true);
                options.putBoolean("mAddLogcat", true);
                CrashSDK.generateCustomLog(sb, "cpssiranr", options);
            }
        }
    }

    /**
     * Writes the current counters into the record. For example, 3 hits, 1 miss and no prefetch hit
     * give sres "3", osres "1", pfetch_hit "0" and sres_hit "1". sres_hit is "1" whenever at least
     * one hit was counted.
     */
    private void updateHitStat(CompassStats stats) {
        try (TraceEvent reaction = TraceEvent.scoped(TAG + ".updateHitStat")) {
            if (stats != null) {
                HashMap<String, String> hitStat = new HashMap<>();
                hitStat.put("sres", String.valueOf(bundleHitCount.get()));
                hitStat.put("osres", String.valueOf(bundleMissCount.get()));
                hitStat.put("pfetch_hit", toFlag(prefetchHit.get()));
                hitStat.put("sres_hit", toFlag(bundleHitCount.get() > 0));
                stats.updateCompassInfo(hitStat);
                stats.logJsonToCore();
            }
        }
    }

    public void addWebViewEventListener(WebViewEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse webRes) {

    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
        Log.d(TAG, "didOverscroll deltaX=" + deltaX + ", deltaY=" + deltaY);
        if (innerClient != null) {
            innerClient.didOverscroll(deltaX, deltaY);
        }
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {
        if (innerClient != null) {
            innerClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Null when the inner client is not an extension client. Callers treat null or empty as
     * nothing to add.
     */
    @Override
    public Map<String, String> getCustomStatData(String url) {
        if (innerClient instanceof ICompassWebView.IExtensionClient) {
            return ((ICompassWebView.IExtensionClient) innerClient).getCustomStatData(url);
        }
        return null;
    }

    /**
     * Returns an embed view only when the object params carry a String type equal to
     * "mos-embed-webview". A missing config, missing params or a non-String type gives null.
     */
    @Override
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        if (config != null && config.mObjectParam != null) {
            Map param = config.mObjectParam;
            Object typeObj = param.get("type");
            if (!(typeObj instanceof String)) {
                return null;
            }
            String type = (String)typeObj;
            if ("mos-embed-webview".equals(type)) {
                return CDPManager.getInstance().createEmbedView(config, container);
            }
        }
        return null;
    }

    public ICompassWebView.IClient getInnerClient() {
        return innerClient;
    }

    @Override
    public boolean isInterceptEnabled(ICompassWebView view, WebResourceRequest request) {
        if (innerClient instanceof ICompassWebView.IExtensionClient) {
            return ((ICompassWebView.IExtensionClient) innerClient).isInterceptEnabled(view, request);
        }
        // Interception stays on unless an extension inner client turns it off.
        return true;
    }

    @Override
    public void onBeforeDestroy(ICompassWebView view) {
        Log.i(TAG, "onBeforeDestroy view=" + view);
        // The prerender record is refreshed synchronously before all records are committed on a
        // global task. The inner client's onBeforeDestroy is called after the task is posted, so
        // it may run before the commit finishes.
        if (Settings.getInstance().getBoolean("cms_enable_compass_ha_stat")) {
            if (prerenderId != null) {
                CompassStats stats = statsMap.get(prerenderId);
                if (stats != null) {
                    updateHitStat(stats);
                }
            }
            TaskRunner.postGlobal(() -> commitAllStats(CompassWebViewClientWrapper.this));
        }
        if (innerClient instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient) innerClient).onBeforeDestroy(view);
        }
    }

    @Override
    public void onFrameCreated(ICompassWebView view, String frameUrl) {

    }

    @Override
    public void onFrameDeleted(ICompassWebView view, String frameUrl) {
        // Passed on only when the view's JS bridge also implements IFrameClient. A null view is a
        // no-op.
        ICompassJSBridge jsBridge = null;
        if (view != null) {
            jsBridge = view.getJSBridge();
        }
        if (jsBridge instanceof IFrameClient) {
            ((IFrameClient) jsBridge).onFrameDeleted(frameUrl);
        }
    }

    @Override
    public void onHitResource(ICompassWebView view, String url, boolean isMainFrame, @ICompassWebView.ResourceType int type) {
        if (innerClient instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient) innerClient).onHitResource(view, url, isMainFrame, type);
        }
    }

    /**
     * The inner client is notified first, then every listener.
     */
    @Override
    public void onPageFinished(ICompassWebView webView, String url) {
        if (innerClient != null) {
            innerClient.onPageFinished(webView, url);
        }
        for (WebViewEventListener listener : eventListeners) {
            listener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(ICompassWebView webView, String url, Bitmap favicon) {
        // mainUrl is updated before forwarding, so later interceptions match against the started
        // page.
        mainUrl = url;
        if (innerClient != null) {
            innerClient.onPageStarted(webView, url, favicon);
        }
        for (WebViewEventListener listener : eventListeners) {
            listener.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onPause(ICompassWebView view) {
        Log.i(TAG, "onPause view=" + view);
        // Refreshes only the prerender record's counters and commits nothing.
        if (prerenderId != null) {
            CompassStats stats = statsMap.get(prerenderId);
            if (stats != null) {
                updateHitStat(stats);
            }
        }
    }

    @Override
    public void onProgressChanged(ICompassWebView view, int progress) {
        if (innerClient != null) {
            innerClient.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError errorCode=" + errorCode + ", failingUrl=" + failingUrl);
        if (innerClient != null) {
            innerClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedTitle(ICompassWebView view, String title) {
        if (innerClient != null) {
            innerClient.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReload() {
        if (innerClient != null) {
            innerClient.onReload();
        }
    }

    /**
     * Only non-redirect requests with a URL are handled. The manifest is cleared, and
     * onWebViewLoading then resolves it again through ManifestManager for HTTP URLs; for other
     * schemes it stays null. Always returns false, so loading is never overridden here.
     */
    @Override
    public boolean onUrlLoading(ICompassWebView view, WebResourceRequest request) {
        if (!request.isRedirect()) {
            Uri url = request.getUrl();
            String urlStr = url != null ? url.toString() : null;
            if (urlStr != null) {
                //compass: 不需要处理，跳过
                Manifest manifest = null;
                Log.i(TAG, "onUrlLoading url=" + CommonUtil.getPrintUrl(urlStr) + ", simpleName:" + Manifest.simpleName(manifest));

                this.manifest = manifest;
                bundleName = Manifest.getBundleName(manifest);
                onWebViewLoading(view, url.toString());
            }
        }
        return false;
    }

    /**
     * Data is used as a map only when it is a HashMap. The inner client gets the event first, then
     * the code-specific handling runs, then the listeners.
     */
    @Override
    public void onWebViewEvent(ICompassWebView view, int code, Object data) {
        Map<String, String> dataMap = null;
        if (data instanceof HashMap) {
            dataMap = (HashMap<String, String>) data;
        }
        Log.i(TAG, "onWebViewEvent eventId=" + (dataMap != null ? dataMap.get("id") : "") + ", event=" + data);
        if (innerClient != null) {
            innerClient.onWebViewEvent(view, code, data);
        }
        // A prerendertype of "0" also clears the counters for the new prerender.
        if (code == 4 && dataMap != null) {
            prerenderId = dataMap.get("id");
            if ("0".equals(dataMap.get("prerendertype"))) {
                bundleHitCount.set(0);
                bundleMissCount.set(0);
                prefetchHit.set(false);
            }
        }
        if (code == 6 && Settings.getInstance().getBoolean("cms_enable_compass_ha_stat")) {
            if (dataMap != null) {
                // A copy is taken so the global task does not see later changes to the caller's
                // map. A stat is queued only for an HTTP URL with a non-empty id.
                HashMap<String, String> copyMap = new HashMap<>((HashMap<String, String>)data);
                String loadingUrl = copyMap.get("url");
                String eventId = copyMap.get("id");
                if (HttpUtil.isHttpScheme(loadingUrl) && !TextUtils.isEmpty(eventId)) {
                    TaskRunner.postGlobal(() -> createCompassStat(CompassWebViewClientWrapper.this, loadingUrl, copyMap, eventId));
                }
                if (Devtools.isEnableDevtoolsProtocol() && HttpUtil.isHttpScheme(loadingUrl)) {
                    List<DataPrefetch.PrefetchItem> list = DataPrefetchManager.getInstance().getPagePrefetchResources(loadingUrl);
                    if (list != null) {
                        ResourcesDevTools.getInstance().addPrefetchList(view, list);
                    }
                }
            }
        }
        // Commits the record whose id matches the event id, on a global task. With devtools on, a
        // non-empty detail is sent as a timeline on a posted task.
        if (code == 14) {
            if (Settings.getInstance().getBoolean("cms_enable_compass_ha_stat") && dataMap != null) {
                HashMap<String, String> copyMap = new HashMap<>((HashMap<String, String>)data);
                String eventId = copyMap.get("id");
                TaskRunner.postGlobal(() -> commitStat(CompassWebViewClientWrapper.this, eventId, copyMap));
            }
            if (Devtools.isEnableDevtoolsProtocol() && dataMap != null) {
                String detail = ((HashMap<String, String>)data).get("detail");
                if (!TextUtils.isEmpty(detail)) {
                    try (TraceEvent trace = TraceEvent.scoped("CompassWebViewClientWrapper.t2TimeLine")) {
                        if (view != null) {
                            TaskRunner.postTask(new T2TimelineTask(detail, view));
                        }
                    }
                }
            }
        }

        for (WebViewEventListener listener : eventListeners) {
            listener.onWebViewEvent(view, code, data);
        }
    }

    /**
     * Non-HTTP URLs leave all state untouched. The prerender record is refreshed before the
     * counters are zeroed at the end, so it keeps the previous page's counts.
     */
    @Override
    public void onWebViewLoading(ICompassWebView view, String url) {
        if (!HttpUtil.isHttpScheme(url)) {
            return;
        }
        try (TraceEvent trace = TraceEvent.scoped("CompassWebViewClientWrapper.onWebViewLoading, url=" + CommonUtil.getPrintUrl(url))) {
            if (prerenderId != null) {
                CompassStats stats = statsMap.get(prerenderId);
                if (stats != null) {
                    updateHitStat(stats);
                }
            }
            loadingUrl = url;
            mainUrl = url;
            // A manifest is resolved only when none is set. A manifest from the constructor, or
            // from an earlier load, is kept for later loads unless onUrlLoading clears it.
            if (manifest == null) {
                LoadUrlParams params = new LoadUrlParams(url);
                Manifest manifest = ManifestManager.getInstance().getManifest(params);
                Log.i(TAG, "Reset Manifest url=" + url + ", simpleName:" + Manifest.simpleName(manifest));
                this.manifest = manifest;
                bundleName = Manifest.getBundleName(manifest);
            }
            Manifest manifest = this.manifest;
            Log.i(TAG, "onWebViewLoading 1/2 simpleName:" + Manifest.simpleName(manifest));
            if (manifest != null) {
                // The manifest content, name and version are tagged on the platform view, and
                // compass info is set on the UC settings when the extension exists.
                View sysView = view != null ? view.getView() : null;
                if (sysView != null) {
                    sysView.setTag(Manifest.KEY_VIEW_TAG_MANIFEST_CONTENT, manifest.content);
                    sysView.setTag(Manifest.KEY_VIEW_TAG_MANIFEST_NAME, manifest.name);
                    sysView.setTag(Manifest.KEY_VIEW_TAG_MANIFEST_VERSION, manifest.version);
                }
            }
            if (manifest != null) {
                Log.d(TAG, "setWebCompassInfo view=" + view);
                if (view != null && view.getWebView() != null && view.getWebView().getUCExtension() != null) {
                    view.getWebView().getUCExtension().getUCSettings().setWebCompassInfo(true, manifest.name);
                }
            }
            // Listeners of the app dispatcher are notified before the counters reset, with a
            // manifest that may be null.
            AppEventDispatcher.instance().notifyBeforeLoadUrl(manifest, url, view);

            if (Devtools.enableDevtoolsProtocol) {
                ResourcesDevTools.getInstance().clearDataRequests(view);
            }
            bundleHitCount.set(0);
            bundleMissCount.set(0);
            prefetchHit.set(false);
        }
    }

    @Override
    public String populateErrorPage(WebView webView, String url, int code, String msg) {
        if (innerClient != null) {
            return innerClient.populateErrorPage(webView, url, code, msg);
        }
        return null;
    }

    public void setInnerClient(ICompassWebView.IClient client) {
        this.innerClient = client;
    }

    /**
     * Non-intercepted, non-HTTP and stat URLs return null straight away without calling the inner
     * client. Only GET and POST go through the local lookup; other methods go directly to the
     * inner client.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        boolean enabled = isInterceptEnabled(view, request);
        if (!enabled) {
            return null;
        }
        //只拦截http协议
        if (!HttpUtil.isHttpScheme(url)) {
            return null;
        }
        //不拦截统计请求
        if (BizHelper.getInstance().isStatUrl(url)) {
            return null;
        }

        WebResourceResponse webRes = null;
        try (TraceEvent procedure = TraceEvent.scoped("CompassWebViewClientWrapper.shouldInterceptRequest" + " url=" + CommonUtil.getPrintUrl(url))) {

            if (HttpUtil.isGetOrPostMethod(request.getMethod())) {
                if (request.isForMainFrame()) {
                    // For main-frame requests mainUrl becomes the request URL before matching, so
                    // the page URL passed to matchResource is the document itself.
                    mainUrl = url;
                }
                if (Devtools.enableDevtoolsProtocol) {
                    // With devtools on, a request with a callback query parameter is recorded as a
                    // data request.
                    boolean isData = !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("callback"));
                    if (isData) {
                        ResourcesDevTools.getInstance().addDataRequestUrl(view, url);
                    }
                }

                // Set immediately before matchResource so that reportSirTimeout measures the
                // lookup. reportSirTimeout runs after the match whether it hit or missed.
                requestStartTime.set(System.currentTimeMillis());
                webRes = matchResource(mainUrl, url, request.isForMainFrame(), view);
                if (webRes != null) {
                    WebResourceResponse tmpRes = webRes;
                    // Stats are recorded on a posted task, so the counters lag slightly behind
                    // served responses.
                    TaskRunner.postTask(() -> recordResponseStat(CompassWebViewClientWrapper.this, tmpRes, url, request, view));
                    //is hit
                    onHitResource(view, url, request.isForMainFrame(), 1);
                }
                reportSirTimeout(url);
            }
            // The inner client is asked only after a local miss. On a local hit it is not called
            // at all.
            if (webRes == null) {
                if (innerClient != null) {
                    webRes = innerClient.shouldInterceptRequest(view, request);
                    if (Devtools.enableDevtoolsProtocol) {
                        if (webRes != null) {
                            ResourcesDevTools.getInstance().addHttpMatchedUrl(view, url, "", request.isForMainFrame(), "other");
                        }
                    }
                }
            } else {
                Map<String, String> headers = request.getRequestHeaders();
                Log.d(TAG, "Pars Resource headers=" + headers);
            }
            if (webRes != null) {
                // Any response gets type 2, so a local hit reports both type 1 and type 2, while a
                // hit from the inner client reports only type 2.
                onHitResource(view, url, request.isForMainFrame(), 2);
            }
        }
        return webRes;
    }

    /**
     * Gets page start, page finish and webview events after the inner client. There is no return
     * value, so a listener cannot change handling.
     */
    public interface WebViewEventListener {
        void onPageFinished(ICompassWebView webView, String url);

        void onPageStarted(ICompassWebView webView, String url, Bitmap favicon);

        void onWebViewEvent(ICompassWebView webView, int code, Object data);
    }
}
