/*
 * Turns app-start, load-URL and page-finished notifications into background warm-up work for a
 * page, driven by the preheat info that the manifest returns for its URL. onAppStart and
 * preheatBeforeLoadUrl both lead into doPreheatIfNeeded, which prefetches or precaches the main
 * resource, preconnects the manifest's preconnect entries and queues data prefetch. Page-start and
 * page-finish hooks add resource, bundle and image work. Precaching goes from precacheMain through
 * precacheMainResourceIfAbsent and precacheSubResources into precacheResources, which records
 * items in PrecacheResourceCache and hands the responses to StorageUtils. lastAppStartUrl,
 * lastPreheatInfo and skipRepeatPreheat are kept across calls to drop repeated starts and repeated
 * preheats of the same info.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.Version;
import com.uc.compass.base.task.CommonTask;
import com.uc.compass.base.task.TaskQueue;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.PageSnapshotCache;
import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.extension.precache.PrecacheController;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.perf.Boost;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPageUtil;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.service.ModuleServices;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreheatHandler {
    private static final String TAG = "PreheatHandler";

    private final Manifest manifest;
    /**
     * Set by onAppStart before the settings check, so notifyOnAppStart ignores a repeat of the
     * same main URL even when preheating is switched off.
     */
    private String lastAppStartUrl = null;
    /**
     * Starts false, so the first doPreheatIfNeeded gets past the repeat check. Afterwards it is
     * true unless the last URL was the fixed search URL. While it is true, a call whose preheat
     * info is the same object as lastPreheatInfo returns at once, and that includes the case where
     * both are null.
     */
    private AtomicBoolean skipRepeatPreheat = new AtomicBoolean(false);
    /**
     * Compared by reference, not with equals, in doPreheatIfNeeded.
     */
    private Manifest.PreheatInfo lastPreheatInfo;
    /**
     * Written by precacheResources from the main resource's Ver header each time it stores a main
     * resource. It is null when that header or the header map is absent.
     */
    String precachedMainResourceVersion;

    /**
     * Pairs the URL used as the precache key with the resource-service entry whose response will
     * be stored.
     */
    static class PrecacheResource {
        public String url;
        public IResourceService.IResource resource;

        public PrecacheResource(String url, IResourceService.IResource resource) {
            this.url = url;
            this.resource = resource;
        }
    }

    public PreheatHandler(Manifest manifest) {
        this.manifest = manifest;
    }

    public String getPrecachedMainResourceVersion() {
        return precachedMainResourceVersion;
    }

    /**
     * Same as the two-argument form with no bundle name, so the bundle name later falls back to
     * the manifest's.
     */
    @Deprecated
    public void notifyBeforeAppStart(String url) {
        notifyBeforeAppStart(null, url);
    }

    /**
     * Non-HTTP URLs are ignored. Unlike notifyOnAppStart there is no check against
     * lastAppStartUrl, so the same URL is preheated again unless skipRepeatPreheat blocks it.
     */
    public void notifyBeforeAppStart(String bundleName, String mainUrl) {
        if (!HttpUtil.isHttpScheme(mainUrl)) return;
        onAppStart(bundleName, mainUrl, null);
    }

    /**
     * The boost params carry the policy flags, the precache list, the main resource id and the
     * device level used further down.
     */
    public void notifyBeforeAppStart(@NonNull Boost.IBoostParams params) {
        String mainUrl = params.getMainUrl();
        String bundleName = params.getBundleName();
        if (!HttpUtil.isHttpScheme(mainUrl)) return;
        onAppStart(bundleName, mainUrl, params);
    }

    /**
     * Does nothing; page-start work is done in preheatBeforeLoadUrl instead.
     */
    public void notifyOnPageStarted(String url) {
    }

    /**
     * Runs only the page-finish part of the preheat info; no main-resource or preconnect work
     * happens here.
     */
    public void notifyOnPageFinished(String url) {
        if (CommonUtil.isBlankUrl(url)) return;
        try (TraceEvent ignored = TraceEvent.scoped("PreheatHandler.onPageFinished url=" + url)) {
            Manifest manifest = this.manifest;
            if (manifest == null) {
                return;
            }

            Manifest.PreheatInfo preheatInfo = manifest.getPreheatInfo(url);
            if (preheatInfo == null) {
                return;
            }

            if (preheatInfo.prefetchDataTemplates != null) {
                // Only templates meant for page finish are taken here; the page-start ones are
                // queued by doPreheatIfNeeded.
                List<PrefetchResource> prefetchResources = preheatInfo.filterDataPrefetchOnPageFinish();
                if (prefetchResources != null && !prefetchResources.isEmpty()) {
                    // Scheduled as a CommonTask, whereas the page-start data prefetch goes through
                    // TaskQueue at priority 12.
                    DataPrefetchRunnable runnable = new DataPrefetchRunnable(url, prefetchResources, manifest.name);
                    CommonTask task = new CommonTask(runnable.getName(), runnable);
                    task.schedule();
                }
            }

            if (preheatInfo.prefetchBundles != null) {
                List<PrefetchResource> resources = preheatInfo.prefetchBundles;
                // Bundles are fetched by bundle name through the resource service rather than by
                // URL, hence the true flag passed to prefetchResource.
                TaskRunner.postTask(() -> {
                    try (TraceEvent ignored2 = TraceEvent.scoped("PreheatHandler.Resources prefetch")) {
                        for (int i = 0; i < resources.size(); i++) {
                            prefetchResource(resources.get(i), true);
                        }
                    }
                });
            }

            if (preheatInfo.prefetchResources != null) {
                List<PrefetchResource> resources = preheatInfo.prefetchResources;
                TaskRunner.postTask(() -> {
                    try (TraceEvent ignored2 = TraceEvent.scoped("PreheatHandler.Resources prefetch")) {
                        for (int i = 0; i < resources.size(); i++) {
                            prefetchResource(resources.get(i), false);
                        }
                    }
                });
            }
        }
    }

    /**
     * The work is posted, so the caller returns before the manifest lookup happens.
     */
    public void notifyBeforeLoadUrl(String url) {
        if (!HttpUtil.isHttpScheme(url)) return;
        try (TraceEvent ignored = TraceEvent.scoped("PreheatHandler.beforeLoadUrl url=" + url)) {

            TaskRunner.postTask(() -> preheatBeforeLoadUrl(this, url));
        }
    }

    public void notifyOnAppStart(String mainUrl) {
        if (!HttpUtil.isHttpScheme(mainUrl)) return;
        // Drops a second start for the same URL; the other entry points do not make this check.
        if (mainUrl.equals(lastAppStartUrl)) return;
        onAppStart(null, mainUrl, null);
    }

    /**
     * Maps the main URL to the manifest's initial page URL when the manifest knows the page, so
     * the preheat info is looked up for the page that is actually loaded first.
     */
    private void onAppStart(String bundleName, String mainUrl, Boost.IBoostParams params) {
        try (TraceEvent ignored = TraceEvent.scoped("PreheatHandler.onAppStart url=" + mainUrl)) {
            lastAppStartUrl = mainUrl;
            // Everything after recording the URL is gated by this setting.
            if (!Settings.getInstance().getBoolean("cms_compass_preheat_optimize_enable")) return;

            String url = mainUrl;
            Manifest manifest = this.manifest;
            Manifest.PreheatInfo preheatInfo = null;
            if (manifest != null) {
                LoadUrlParams loadUrlParams = new LoadUrlParams(mainUrl);
                CompassPageInfo pageInfo = CompassPageUtil.queryPageInfo(manifest, loadUrlParams);
                if (pageInfo != null) {
                    url = pageInfo.getInitialPageUrl(loadUrlParams, manifest.name);
                }
                preheatInfo = manifest.getPreheatInfo(url);
            }
            doPreheatIfNeeded(bundleName, url, preheatInfo, params);
        }
    }

    /**
     * Static so it can run from a posted lambda. doPreheatIfNeeded runs even when the preheat info
     * is null, so preconnect and main-resource precaching still happen for pages the manifest does
     * not describe.
     */
    public static void preheatBeforeLoadUrl(PreheatHandler handler, String url) {
        try (TraceEvent ignored = TraceEvent.scoped("PreheatHandler.beforeLoadUrl url=" + url)) {
            Manifest.PreheatInfo preheatInfo = null;
            Manifest manifest = handler.manifest;
            if (manifest != null) {
                preheatInfo = manifest.getPreheatInfo(url);
            }

            handler.doPreheatIfNeeded(null, url, preheatInfo, null);

            if (preheatInfo == null) {
                Log.w(TAG, "[trace] doPreheatIfNeed, preheatInfo null, url=" + url);
                return;
            }

            // Resources listed for page start are prefetched by URL on a background task.
            if (preheatInfo.prefetchResourcesOnPageStart != null) {
                List<PrefetchResource> resources = preheatInfo.prefetchResourcesOnPageStart;
                TaskRunner.postTask(() -> {
                    try (TraceEvent ignored2 = TraceEvent.scoped("PreheatHandler.Resources prefetch")) {
                        for (int i = 0; i < resources.size(); i++) {
                            handler.prefetchResource(resources.get(i), false);
                        }
                    }
                });
            }

            // Images are handed to ImageAot only when both the predecode config and its URL list
            // exist.
            if (preheatInfo.predecodeImages != null && preheatInfo.predecodeImages.urlList != null) {
                ImageAot.preDecode(preheatInfo.predecodeImages.urlList);
            }
        }
    }

    /**
     * The order matters here. clearDataPrefetch runs only after the repeat check, and
     * lastPreheatInfo and skipRepeatPreheat are updated at the end, so a skipped call leaves
     * earlier prefetched data in place.
     */
    private void doPreheatIfNeeded(String bundleName, String url, Manifest.PreheatInfo preheatInfo, Boost.IBoostParams params) {
        Manifest manifest = this.manifest;

        if (skipRepeatPreheat.get() && preheatInfo == lastPreheatInfo) return;
        DataPrefetchManager.getInstance().clearDataPrefetch(url);
        try (TraceEvent ignored = TraceEvent.scoped("PreheatHandler.doPreheatIfNeeded url=" + url + ", preheatInfo=" + preheatInfo)) {
            // The fixed search URL never gets data prefetch and never turns on the repeat skip, so
            // it is preheated again on every call.
            boolean isSearchUrl = "https://m.search.example/s".equals(url);
            // An explicit bundle name wins; a null or empty one falls back to
            // Manifest.getBundleName.
            final String bndName = !TextUtils.isEmpty(bundleName) ? bundleName
                    : Manifest.getBundleName(manifest);
            // Without boost params the policy is 0. Policy flag 1 posts the main prefetch at once,
            // and flag 2 turns data prefetch off.
            int policy = params != null ? params.getPolicy() : 0;
            boolean shouldPrefetchMainResourceImmediately = CommonUtil.checkBit(policy, 1);
            boolean shouldPrefetchData = !CommonUtil.checkBit(policy, 2)
                    && !isSearchUrl;
            Manifest.MainPrefetch mainPrefetch = preheatInfo != null ? preheatInfo.mainPrefetch : null;
            // Null when neither the manifest nor the boost params supply a main-frame prefetch.
            Runnable mainPrefetchTask = createMainPrefetchRunnable(params, mainPrefetch, url);

            if (shouldPrefetchMainResourceImmediately) {
                if (mainPrefetchTask != null) {
                    TaskRunner.postTask(mainPrefetchTask);
                }
                // Cleared so the same prefetch is not posted a second time below or passed into
                // precacheMain.
                mainPrefetchTask = null;
            }

            if (HttpUtil.isHttpScheme(url)) {
                Runnable finalPreheatMainRes = mainPrefetchTask;
                long startTime = System.currentTimeMillis();
                // startTime is taken here, before posting, and is later stored in the main
                // resource's precache options.
                Runnable runnable = () -> precacheMain(this, url, bndName, startTime, params, finalPreheatMainRes);

                // When main-resource precaching is off, or blocked for this bundle or URL, the
                // main prefetch is posted directly. Otherwise precacheMain runs it only if the
                // resource service has no copy of the resource.
                if (Settings.getInstance().getBoolean("cms_enable_precache_main_resource")
                        && !PrecacheController.getInstance().isBundleDisabled(bndName)
                        && !PrecacheController.getInstance().isUrlDisabled(url)) {
                    TaskRunner.postTask(runnable);
                } else {
                    if (mainPrefetchTask != null) {
                        TaskRunner.postTask(mainPrefetchTask);
                    }
                }
            }

            // 先建联
            if (manifest != null && manifest.preconnect != null) {
                // A null service makes the loop condition false at once, so no entry is added.
                INetworkService preconnectService = PrefetchHelper.getNetworkService();
                for (int i = 0; preconnectService != null && i < manifest.preconnect.size(); i++) {
                    preconnectService.addPreconnection(manifest.preconnect.get(i));
                }
            }

            if (preheatInfo == null) {
                Log.w(TAG, "doPreheatIfNeeded, preheatInfo null, url=" + url);
                // fall through
            }

            // Only page-start templates are taken here, and they are queued at priority 12 under
            // the name DataPrefetch.
            if (shouldPrefetchData && preheatInfo != null && preheatInfo.prefetchDataTemplates != null) {
                List<PrefetchResource> prefetchResources = preheatInfo.filterDataPrefetchOnPageStart();
                if (prefetchResources != null && !prefetchResources.isEmpty()) {
                    DataPrefetchRunnable runnable = new DataPrefetchRunnable(url, prefetchResources, Manifest.getBundleName(manifest));
                    TaskQueue.getInstance().enqueue(new TaskQueue.Task(runnable, 12, "DataPrefetch"));
                }
            }

            // Recorded even when preheatInfo is null, so a later call with null info is also
            // skipped while skipRepeatPreheat is true.
            lastPreheatInfo = preheatInfo;
            skipRepeatPreheat.set(!isSearchUrl);
        }
    }

    // 预取主资源、预缓存主资源、预缓存子资源
    public static void precacheMain(PreheatHandler handler, String url, String bundleName,
                                    long startTime, Boost.IBoostParams params, @Nullable Runnable preLoadMain) {
        // Sub-resource precaching is only queued from here. The main resource is precached either
        // inline or through the queue, both at priority 9.
        try (TraceEvent ignored = TraceEvent.scoped("PreheatHandler.precacheMain url=" + url)) {


            // enable precache sub resources
            {
                // Device level 3 skips sub-resource precaching entirely; null params count as a
                // device that is not slow.
                boolean slow_device = params != null && params.getDeviceLevel() == 3;
                boolean enable = Settings.getInstance().getBoolean("cps_s_prec_sub");
                if (enable && !slow_device) {
                    List<Pair<String, String>> pairs = null;
                    if (params != null) {
                        // A non-empty list from the boost params takes precedence over the
                        // manifest's sub-resource config.
                        List<Pair<String, String>> paramsList = params.getPrecacheList();
                        if (paramsList != null && !paramsList.isEmpty()) {
                            pairs = paramsList;
                        }
                    }

                    if (pairs == null || pairs.isEmpty()) {
                        Manifest.SubResourcePrecacheConfig config = null;
                        {
                            // Config items are looked up by the manifest's name, or by the given
                            // bundle name when there is no manifest, but the config itself is only
                            // ever read from the manifest.
                            String name = handler.manifest != null ? handler.manifest.name : bundleName;
                            if (handler.manifest != null
                                    && handler.manifest.precacheConfig != null) {
                                config = handler.manifest.precacheConfig.subResourceConfig;
                            }

                            if (config != null) {
                                List<Manifest.ISubResourceItem> items = config.getItems(name);
                                if (items != null && !items.isEmpty()) {
                                    pairs = new ArrayList<>();
                                    for (Manifest.ISubResourceItem item : items) {
                                        // Null items and items with empty URLs are skipped. Each
                                        // pair is the URL followed by the item name, and
                                        // precacheSubResources passes that name as the third
                                        // argument to getResource.
                                        if (item != null) {
                                            String url_ = item.getUrl();
                                            if (!TextUtils.isEmpty(url_)) {
                                                pairs.add(new Pair<>(url_, item.getName()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (pairs != null && !pairs.isEmpty()) {
                        List<Pair<String, String>> finalPairs = pairs;
                        TaskQueue.getInstance().enqueue(new TaskQueue.Task(
                                () -> precacheSubResources(handler, finalPairs),
                                9,
                                "PrecacheSubResTask"));
                    }
                }
            }

            // main resource
            Runnable boostTask = () -> precacheMainResourceIfAbsent(handler, url, bundleName, params, startTime, preLoadMain);
            // When priority 9 work may run now, the main resource is precached on this thread;
            // otherwise it waits in TaskQueue.
            if (TaskQueue.isExecutable(9)) {
                boostTask.run();
            } else {
                TaskQueue.getInstance().enqueue(new TaskQueue.Task(boostTask,
                        9,
                        "PrecacheMainResTask"));
            }
        }
    }

    // 预缓存主资源
    public static void precacheMainResourceIfAbsent(PreheatHandler handler, String url, String bundleName,
                                                    Boost.IBoostParams params, long startTime, Runnable preLoadMain) {
        // Returns early when a page snapshot for this URL, manifest version and bundle already
        // exists. In that case, and when there is no resource service, preLoadMain is never run.
        Manifest manifest = handler.manifest;
        if (PageSnapshotCache.query(url, Manifest.getVersion(manifest), bundleName) != null) {
            return;
        }

        IResourceService resourceService = PrefetchHelper.getResourceService();
        if (resourceService == null) {
            return;
        }

        String resourceId = null;
        if (params != null) {
            resourceId = params.getMainResourceId();
        }

        // A null or empty id from the params falls back to the page URL.
        resourceId = TextUtils.isEmpty(resourceId) ? url : resourceId;

        // If the resource service has no such resource, the network prefetch passed in as
        // preLoadMain is posted instead.
        IResourceService.IResource resource = resourceService.getResource(resourceId, true, bundleName, url);

        if (resource != null) {
            if (!TextUtils.isEmpty(url)) {
                // 主资源预缓存策略
                Manifest.PrecacheConfig precacheConfig = manifest != null ? manifest.precacheConfig : null;
                final Manifest.MainResourcePrecacheConfig mainResConfig = precacheConfig != null ? precacheConfig.mainResourceConfig : null;
                final boolean useOnce = mainResConfig != null && mainResConfig.useOnce;
                // maxAge is in seconds and defaults to 120 when there is no config or the
                // configured value is zero or negative; for example, a maxAge of -1 becomes 120.
                final int maxAge = (mainResConfig != null && mainResConfig.maxAge > 0) ? mainResConfig.maxAge : 120;

                List<PrecacheResource> precacheResources = new ArrayList<>();
                precacheResources.add(new PrecacheResource(url, resource));

                String resKey = resource.getKey();
                int option = PrecacheOption.IS_MAIN_RES; // 主资源
                // When the resource key differs from the URL, it is matched first against the
                // hash-stripped URL and otherwise treated as differing in its query. A key equal
                // to stripUrlHash(url) gives option 0x1 | 0x8 = 0x9, and any other mismatch gives
                // 0x1 | 0x4 = 0x5.
                if (!url.equals(resKey)) {
                    // Cache Key使用去掉HashTag之后的Url
                    String trimmedUrl = CommonUtil.stripUrlHash(url);
                    if (trimmedUrl.equals(resKey)) {
                        option |= PrecacheOption.IGNORE_HASH;
                    } else {
                        option |= PrecacheOption.IGNORE_QUERY;
                    }
                }

                if (useOnce) {
                    option |= PrecacheOption.USE_ONCE;
                }

                handler.precacheResources(precacheResources, maxAge, startTime, option);
            }
        } else {
            if (preLoadMain != null) {
                TaskRunner.postTask(preLoadMain);
            }
        }
    }

    /**
     * Drops entries with empty URLs and those the resource service cannot find. The rest are
     * stored as non-main resources with a 120 second lifetime and no start time, because -1 fails
     * the startTime > 0 check.
     */
    public static void precacheSubResources(PreheatHandler handler, List<Pair<String, String>> resources) {
        int option = 0; // 非主资源

        IResourceService resourceService = PrefetchHelper.getResourceService();

        if (resources != null) {
            List<PrecacheResource> precacheResource = new ArrayList<>();
            for (Pair<String, String> pair : resources) {
                String url = pair.first;
                String id = pair.second;
                if (!TextUtils.isEmpty(url)) {
                    IResourceService.IResource resource = null;
                    if (resourceService != null) {
                        resource = resourceService.getResource(url, false, id, null);
                    }

                    if (resource != null) {
                        precacheResource.add(new PrecacheResource(url, resource));
                    }
                }
            }

            // An empty list is still passed along; precacheResources then skips the StorageUtils
            // call.
            handler.precacheResources(precacheResource, 120, -1, option);
        }
    }

    /**
     * One options map is built for the whole batch and is attached to each new cache item and to
     * the StorageUtils call.
     */
    private void precacheResources(List<PrecacheResource> preheatResources, int maxAge, long startTime, int precacheOption) {
        if (preheatResources != null) {
            Map<String, WebResourceResponse> resourcesMap = new HashMap<>();
            Map<String, String> options = new HashMap<>();

            boolean useOnce = CommonUtil.checkBit(precacheOption, PrecacheOption.USE_ONCE);
            boolean isMainRes = CommonUtil.checkBit(precacheOption, PrecacheOption.IS_MAIN_RES);
            // The hash and query flags count only for main resources.
            boolean ignoreHash = isMainRes && CommonUtil.checkBit(precacheOption, PrecacheOption.IGNORE_HASH);
            boolean ignoreQuery = isMainRes && CommonUtil.checkBit(precacheOption, PrecacheOption.IGNORE_QUERY);

            // Encodes the ignore mode as a string: 0 for IGNORE_HASH, 1 for IGNORE_QUERY and 2 for
            // neither. If both bits are set, the hash flag wins.
            String ignoreUrl = ignoreHash ? "0" : ignoreQuery ? "1" : "2";

            options.put("isMainRes", isMainRes ? "1" : "0");
            options.put("ignoreQuery", ignoreUrl);
            options.put("maxAge", String.valueOf(maxAge));
            options.put("useOnce", useOnce ? "1" : "0");
            if (startTime > 0) {
                options.put("startTime", String.valueOf(startTime));
            }

            // Only non-main resources get useIOChannel.
            if (!isMainRes) {
                options.put("useIOChannel", "1");
            }

            for (int i = 0; i < preheatResources.size(); i++) {
                PrecacheResource precacheResource = preheatResources.get(i);
                if (precacheResource != null) {
                    IResourceService.IResource resource = precacheResource.resource;
                    String url = precacheResource.url;
                    if (resource != null) {
                        String resId = resource.getKey();
                        String cacheKey = resId;
                        WebResourceResponseAdapter webResource = new WebResourceResponseAdapter(resource);

                        Map<String, String> headers = webResource.getResponseHeaders();
                        String version = headers != null ? headers.get("Ver") : null;
                        String resVersion = version != null ? version : "";

                        // The cache key is the resource key, or the page URL when that key is
                        // empty.
                        cacheKey = !TextUtils.isEmpty(cacheKey) ? cacheKey : url;
                        PrecacheResourceCache.PrecacheItem item = !TextUtils.isEmpty(cacheKey) ? PrecacheResourceCache.getInstance().get(cacheKey) : null;
                        // An existing entry is kept when it is reusable and the new Ver header is
                        // not newer according to Version.compare. Use-once entries are replaced
                        // every time.
                        if (item != null && !item.useOnce()
                                && Version.compare(version, item.getVersion()) <= 0) {
                            // 已缓存且可复用、版本不更新时跳过该资源
                            continue;
                        }

                        item = new PrecacheResourceCache.PrecacheItem(options);
                        item.setResourceId(resId);
                        item.setPrecacheKey(url);
                        item.setVersion(resVersion);
                        // The entry expires after maxAge seconds, while the response map below is
                        // keyed by page URL rather than by cache key.
                        PrecacheResourceCache.getInstance().put(cacheKey, item, maxAge, TimeUnit.SECONDS);
                        resourcesMap.put(url, webResource);

                        if (isMainRes) {
                            // The version is also put into the options, so it reaches the
                            // StorageUtils call together with the responses.
                            precachedMainResourceVersion = version;
                            options.put("version", version);
                        }
                    }
                }
            }

            // Nothing is sent to the webview storage when every resource was skipped or missing.
            if (!resourcesMap.isEmpty()) {
                StorageUtils.precacheResources(resourcesMap, options);
            }
        }
    }

    /**
     * Bundle entries are fetched by bundle name at priority 12, and only failures are logged.
     * Other entries are prefetched by URL, after IUrlHandler translation when that module is
     * registered, with the shared user agent and the entry's headers.
     */
    private void prefetchResource(PrefetchResource prefetchResource, boolean isBundleResource) {
        if (isBundleResource) {
            String bundle = prefetchResource.bundleName;
            IResourceService service = PrefetchHelper.getResourceService();
            if (service != null && !TextUtils.isEmpty(bundle)) {
                IResourceService.IFetchCallback callback = new IResourceService.IFetchCallback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int errCode) {
                        Log.w(TAG, "[trace] prefetch, failure, code=" + errCode);
                    }
                };
                service.fetchBundle(bundle, 12, callback);
            }
        } else {
            INetworkService networkService = PrefetchHelper.getNetworkService();
            if (networkService != null) {
                IUrlHandler urlHandler = ModuleServices.get(IUrlHandler.class);
                final String url = prefetchResource.url;
                String realUrl = urlHandler != null ? urlHandler.translateUrl(url) : url;
                networkService.prefetch(realUrl, PrefetchHelper.userAgent(), prefetchResource.headers);
            }
        }
    }

    /**
     * Bit flags combined with | in precacheMainResourceIfAbsent and read back with
     * CommonUtil.checkBit in precacheResources.
     */
    @interface PrecacheOption {
        int DEFAULT = 0;
        int IS_MAIN_RES = 0x1;
        int USE_ONCE = 0x2;
        int IGNORE_QUERY = 0x4;
        int IGNORE_HASH = 0x8;
    }

    /**
     * Prefers a main-frame prefetch built from the manifest. Only when that yields nothing and
     * policy flag 4 is set does it take the first main-frame entry from the boost params.
     */
    @Nullable
    private Runnable createMainPrefetchRunnable(Boost.IBoostParams boostParams, Manifest.MainPrefetch mainPrefetch, String mainUrl) {
        Boost.IPrefetchParams prefetchParams = null;
        // The manifest path needs the global switch, a non-empty main URL and a mainPrefetch entry
        // that enables prefetch.
        if (PrefetchHelper.isPrefetchMainResourceViaManifestEnabled() &&
                !TextUtils.isEmpty(mainUrl) && mainPrefetch != null && mainPrefetch.enablePrefetch()) {
            String url = mainPrefetch.url;
            Map<String, String> headers = mainPrefetch.headers;
            if (!TextUtils.isEmpty(url)) {
                // The manifest URL is a template compiled against the main URL; an empty template
                // or result falls back to the main URL itself.
                TemplateCompiler compiler = new TemplateCompiler(mainUrl);
                url = compiler.compileUrl(url);
            }
            url = TextUtils.isEmpty(url) ? mainUrl : url;
            String realUrl = url;

            if (!TextUtils.isEmpty(realUrl)) {
                // getUrl keeps the compiled URL, while getRealUrl returns the IUrlHandler
                // translation; the two are equal when no handler is registered.
                IUrlHandler urlHandler = ModuleServices.get(IUrlHandler.class);
                if (urlHandler != null) {
                    realUrl = urlHandler.translateUrl(realUrl);
                }
            }

            final String prefetchUrl = url;
            final String prefetchRealUrl = realUrl;
            // The headers map is taken by reference from the manifest entry.
            prefetchParams = new Boost.IPrefetchParams() {
                @Override
                public boolean isForMainFrame() {
                    return true;
                }

                @Override
                public String scene() {
                    return "preheat";
                }

                @Override
                public String getUrl() {
                    return prefetchUrl;
                }

                @Override
                public String getRealUrl() {
                    return prefetchRealUrl;
                }

                @Override
                public String getUserAgent() {
                    return PrefetchHelper.userAgent();
                }

                @Override
                public Map<String, String> getHeaders() {
                    return headers;
                }

                @Override
                public String getCharset() {
                    return Const.DEFAULT_CHARSET;
                }
            };
        }

        if (prefetchParams == null) {
            int policy = boostParams != null ? boostParams.getPolicy() : 0;
            if (CommonUtil.checkBit(policy, 4)) {
                List<Boost.IPrefetchParams> prefetchParamsList = boostParams != null ? boostParams.getPrefetchParams() : null;
                if (prefetchParamsList != null) {
                    for (int i = 0; i < prefetchParamsList.size(); i++) {
                        Boost.IPrefetchParams params = prefetchParamsList.get(i);
                        if (params != null && params.isForMainFrame()) {
                            prefetchParams = params;
                            break;
                        }
                    }
                }
            }
        }

        // Only main-frame params are wrapped in a PrefetchTask bound to this handler; anything
        // else yields null, and then no main prefetch is posted.
        return prefetchParams != null && prefetchParams.isForMainFrame() ? new PrefetchTask(this, prefetchParams) : null;
    }
}
