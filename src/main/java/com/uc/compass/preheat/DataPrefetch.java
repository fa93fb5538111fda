/*
 * Prefetches the data and MTop resources a page will request, so they are ready before the page
 * asks for them. The constructor deep-copies the given resource list into PrefetchItem objects and
 * runs the whole pass at once. It first starts preconnections for data items with a URL, then, for
 * each item, compiles its templates against the referer, checks whether an earlier prefetch held
 * by DataPrefetchManager can still be reused, and otherwise calls fetch. fetch sends data items
 * either to a deep network task or to the resource service, and sends MTop items to an MTop
 * request task; these tasks run inline off the UI thread and are posted to the global runner when
 * called on it. Shallow data items are registered with DataPrefetchManager, and the callbacks
 * record success, message and timing on the item.
 */
package com.uc.compass.preheat;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.Version;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IPrefetchService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.PrefetchInfoStat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DataPrefetch {
    /**
     * Bundle name used when none is given, or when the bundleName field is null; see
     * getBundleName.
     */
    public static final String DEFAULT_BUNDLE_NAME = "CompassDefaultBundle";
    /**
     * Upper bound on how long shouldRefetch lets an earlier prefetch be reused; it is compared
     * with elapsed milliseconds, so 300000 is five minutes.
     */
    private static final long DEFAULT_CACHE_MAX_AGE = 300000L;
    String referer;
    List<PrefetchItem> templateList;
    String bundleName;

    public DataPrefetch(String referer, List<PrefetchResource> templateList) {
        this(referer, templateList, DEFAULT_BUNDLE_NAME);
    }

    /**
     * The prefetch pass runs inside the constructor on the caller's thread, so everything is
     * started before it returns. Compilation runs on whatever thread constructs the object, while
     * network tasks are posted when that thread is the UI thread.
     */
    public DataPrefetch(String referer, List<PrefetchResource> templateList, String bundleName) {
        try (TraceEvent ignore1 = TraceEvent.scoped("DataPrefetch.construct")) {
            this.referer = referer;
            List<PrefetchItem> list;
            try (TraceEvent ignore = TraceEvent.scoped("DataPrefetch.deepClone ")) {
                if (templateList != null) {
                    // Round-trips the list through JSON so that each run gets its own PrefetchItem
                    // copies. Later steps set referer, bundleName and timestamps on these copies,
                    // not on the caller's PrefetchResource objects. Fields marked serialize =
                    // false, such as the cached Uri, are not carried over.
                    list = JSON.parseArray(JSON.toJSONString(templateList), PrefetchItem.class);
                } else {
                    list = null;
                }
            }
            this.templateList = list;
            this.bundleName = bundleName;
            runPrefetch();
        }
    }

    /**
     * Returns at once when there is no list. Preconnections are started before any item is
     * compiled or fetched. One TemplateCompiler bound to the referer is reused for every item, and
     * null entries are skipped.
     */
    private void runPrefetch() {
        List<PrefetchItem> templateList = this.templateList;
        String referer = this.referer;
        if (templateList == null) {
            return;
        }
        try (TraceEvent ignore1 = TraceEvent.scoped("DataPrefetch.prefetch")) {
            // 建联
            addPreconnections();

            String bundleName = getBundleName();
            TemplateCompiler compiler = new TemplateCompiler(referer);

            for (int i = 0; i < templateList.size(); i++) {
                PrefetchItem item = templateList.get(i);
                if (item == null) {
                    continue;
                }
                try (TraceEvent ignore2 = TraceEvent.scoped("DataPrefetch" + ".preprocessing")) {
                    // 预解析
                    item.markPreStart();
                    compiler.compile(item);

                    // 预拉取
                    boolean needPre = true;
                    // The manager is consulted only when this setting is on; a stored item with
                    // the same key and referer then suppresses the fetch unless shouldRefetch
                    // reports it outdated or too old. With the setting off, every item is fetched.
                    if (Settings.getInstance().getBoolean("cms_compass_enable_early_prefetch")) {
                        PrefetchItem existed =
                                DataPrefetchManager.getInstance().getPrefetchResource(item.getKey(), item.referer);
                        if (existed != null && !shouldRefetch(item, existed)) {
                            needPre = false;
                        }
                    }
                    if (needPre) {
                        // Referer and bundle name are overwritten only for items that are actually
                        // fetched; fetch and DataPrefetchManager both use item.referer to build
                        // headers and choose the page group.
                        item.referer = referer;
                        item.bundleName = bundleName;
                        DataPrefetch.fetch(item, null);

                        // Example: tpre 1000 and t 1040 record 40 ms. preTime returns -1 when
                        // either stamp is missing, and such items record nothing.
                        long tcost = item.preTime();
                        if (tcost > 0) {
                            // 只在执行预处理的时候统计耗时
                            PrefetchInfoStat.getInstance().recordPreprocessingCost(tcost);
                        }
                    }
                }
            }
        }
    }

    /**
     * Preconnects only data items that have a URL; MTop items and null entries are skipped, and
     * nothing happens when no network service is registered.
     */
    private void addPreconnections() {
        try (TraceEvent ignore = TraceEvent.scoped("DataPrefetch.addPreconnection")) {
            INetworkService networkService = ModuleServices.get(INetworkService.class);
            if (networkService == null) {
                return;
            }

            for (PrefetchItem item : templateList) {
                if (item == null || !item.isDataType() || item.url == null) {
                    continue;
                }
                PreconnectTask task = new PreconnectTask(networkService, item);
                if (TaskRunner.isRunningInUIThread()) {
                    TaskRunner.postGlobal(task);
                } else {
                    task.run();
                }
            }
        }
    }

    /**
     * Falls back to DEFAULT_BUNDLE_NAME when the three-argument constructor received null.
     */
    public String getBundleName() {
        return bundleName == null ? DEFAULT_BUNDLE_NAME : bundleName;
    }

    public String getReferer() {
        return referer;
    }

    public List<PrefetchItem> getTemplateList() {
        return templateList;
    }

    /**
     * A newer version, checked only when both versions are non-empty, forces a refetch regardless
     * of age. Otherwise the allowed age starts at the default, is replaced by the new item's
     * positive maxAge, lowered to the existing item's positive maxAge, and capped at the default.
     * It is then compared with the milliseconds since existed.t. Example: item.maxAge 600000 and
     * existed.maxAge 0 give 600000, capped to 300000, so an item started 120000 ms ago is kept and
     * one started 400000 ms ago is refetched; an existed.t of 0 always refetches.
     */
    private boolean shouldRefetch(@NonNull PrefetchItem item, @NonNull PrefetchItem existed) {
        String vNew = item.version;
        String vExisted = existed.version;
        if (!TextUtils.isEmpty(vNew) && !TextUtils.isEmpty(existed.version)) {
            if (Version.compare(item.version, existed.version) > 0) {
                return true;
            }
        }

        long maxAge = DEFAULT_CACHE_MAX_AGE;
        long lastTime = System.currentTimeMillis() - existed.t;
        if (item.maxAge > 0) {
            maxAge = item.maxAge;
        }

        if (existed.maxAge > 0) {
            maxAge = Math.min(maxAge, existed.maxAge);
        }
        if (maxAge > DEFAULT_CACHE_MAX_AGE) {
            maxAge = DEFAULT_CACHE_MAX_AGE;
        }

        boolean refetch = true;
        if (lastTime <= maxAge) {
            refetch = false;
        }

        if (!refetch) {
            Log.w("DataPrefetch", "prefetched item still valid, url=" + existed.url);
        }
        return refetch;
    }

    /**
     * Null items are ignored. A data item's headers are built from the origin header for its
     * referer and url, then its own headers, which overwrite equal names, then checkHeaders. A
     * deep item goes to NetworkPrefetchTask when deep prefetch is enabled; otherwise it is
     * switched to shallow and goes through the resource service. An MTop item is passed to
     * fetchMtop.
     */
    public static void fetch(PrefetchItem item, IDataCallback callback) {
        if (item == null) {
            return;
        }
        if (item.isDataType()) {
            try (TraceEvent ignore = TraceEvent.scoped("DataPrefetch.fetch isDataType")) {
                HashMap<String, String> headers = new HashMap<>(); // 头
                PrefetchHelper.setOriginHeader(item.referer, item.url, headers);
                if (item.headers != null) {
                    headers.putAll(item.headers);
                }
                PrefetchHelper.checkHeaders(headers);
                String method = item.method;
                if (item.deep) {
                    if (PrefetchHelper.isDeepDataPrefetchEnabled()) {
                        NetworkPrefetchTask task = new NetworkPrefetchTask(item, headers);
                        if (TaskRunner.isRunningInUIThread()) {
                            TaskRunner.postGlobal(task);
                        } else {
                            task.run();
                        }
                        // Returning here skips both the resource-service path and the MTop check
                        // below, and this method does not add the item to DataPrefetchManager.
                        return;
                    } else {
                        item.deep = false; // 不支持深度预取，执行浅预取
                    }
                }
                if (!item.deep) {
                    // Only the status-code overloads change the item and reach the caller's
                    // callback. A failure stores the error code as msg and clears success; a
                    // success records t0 and sets success. The other two overloads do nothing, so
                    // the service-not-found path below leaves the item and the caller's callback
                    // untouched.
                    IDataCallback callback2 = new IDataCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFail(int statusCode, int errorCode) {
                            item.msg = String.valueOf(errorCode);
                            item.success = false;
                            if (callback != null) {
                                callback.onFail(statusCode, errorCode);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode) {
                            item.markT0();
                            item.success = true;
                            if (callback != null) {
                                callback.onSuccess(statusCode);
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    };
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        PrefetchResourceTask task =
                                new PrefetchResourceTask(item, headers, resourceService, method, callback2);
                        // t is stamped before the task starts, so markT0 in the callback measures
                        // the request from here. The item is registered with the manager right
                        // after the task is posted or run, so when the task was posted, lookups
                        // can find the item while its request is still in flight.
                        item.markStart();
                        if (TaskRunner.isRunningInUIThread()) {
                            TaskRunner.postGlobal(task);
                        } else { // 子线程中直接执行
                            task.run();
                        }

                        DataPrefetchManager.getInstance().addPrefetchResource(item);
                    } else {
                        callback2.onFail("prefetch service not found");
                        ResourceServiceUtils.onServiceNotFound("DataPrefetch");
                    }
                }
            }
        }
        if (item.isMTopType()) {
            try (TraceEvent ignore = TraceEvent.scoped("DataPrefetch.fetch isMTopType")) {
                // A new map is filled from item.data, so the MTop request gets its own map rather
                // than the item's.
                Map<String, Object> hashMap = new HashMap<>();
                if (item.data != null) {
                    hashMap.putAll(item.data);
                }

                fetchMtop(hashMap, item, callback);
            }
        }
    }

    /**
     * On success this stamps t0, sets success and calls the caller with null, then posts
     * MTopResponseTask with the start time taken here and the response. On failure it stores the
     * message and clears success. The request task runs inline off the UI thread and is posted
     * when called on it.
     */
    private static void fetchMtop(Map<String, Object> data, PrefetchItem prefetchItem, IDataCallback callback) {
        try (TraceEvent ignore = TraceEvent.scoped("DataPrefetch.fetchMtopRequest " + " data:" + data.toString())) {
            final TimeUtil.Time s = new TimeUtil.Time();
            IDataCallback callback2 = new IDataCallback<IMTopService.Response>() {
                @Override
                public void onFail(String msg) {
                    prefetchItem.msg = msg;
                    prefetchItem.success = false;

                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }

                @Override
                public void onSuccess(IMTopService.Response data) {
                    prefetchItem.markT0();
                    prefetchItem.success = true;
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                    TaskRunner.postGlobal(new MTopResponseTask(s, prefetchItem, data));
                }
            };

            MTopRequestTask task = new MTopRequestTask(data, prefetchItem, callback2);
            if (TaskRunner.isRunningInUIThread()) {
                TaskRunner.postGlobal(task);
            } else {
                task.run();
            }
        }
    }

    @SuppressWarnings("unused")
    public static class PrefetchItem extends PrefetchResource implements Serializable {
        @JSONField(serialize = false)
        protected Uri uri;
        public boolean matched; // 表示当前预取项是否已与业务资源匹配
        public String msg;
        public boolean success;
        public boolean hit; // 预取成功后是否命中了业务资源请求

        @JSONField(name = "fetchUrl")
        public String fetchUrl;

        /**
         * 预取资源响应头信息
         */
        @JSONField(name = "resHeaders")
        public Map<String, String> resHeaders;

        @JSONField(name = "originUrl")
        public String originUrl;

        @JSONField(name = "t")
        public long t;

        @JSONField(name = "t0")
        public long t0;

        public long tpre;

        /**
         * Data items are keyed by URL and MTop items by a key derived from their data; any other
         * type also falls back to url. DataPrefetchManager stores items and looks them up by this
         * key.
         */
        @JSONField(serialize = false)
        public String getKey() {
            if (isDataType()) {
                return url;
            } else if (isMTopType()) {
                return IMTopService.MTopHelper.getMTopKey(data);
            }
            return url;
        }

        /**
         * Checks in this order: non-data items never match and identical URLs always do. After
         * that, match rules must exist, host and path must be equal, and every listed query
         * parameter must have the same value; an empty list accepts any query, while a null list
         * rejects. Example: url h/p?a=1&b=2 against h/p?a=1&b=3 matches with params [a]; with [b]
         * it fails and reports key b, value 2 and expectValue 3 to cb.
         */
        public boolean isDataMatch(String downloadUrl, ValueCallback<Object> cb) {
            if (!isDataType()) {
                return false;
            }

            if (TextUtils.equals(url, downloadUrl)) {
                return true; // 请求的下载URL和预取目标URL一致
            }

            if (match == null || TextUtils.isEmpty(downloadUrl)) {
                return false;
            }

            // The parsed prefetch URL is cached in uri, so each item parses it at most once.
            if (uri == null) {
                uri = Uri.parse(url);
            }
            Uri uri2 = Uri.parse(downloadUrl);
            if (!TextUtils.equals(uri.getHost(), uri2.getHost())) {
                return false;
            }

            if (!TextUtils.equals(uri.getPath(), uri2.getPath())) {
                return false;
            }

            if (match.params == null) {
                return false;
            }

            // 对request参数做校验
            if (match.params.isEmpty()) {
                return true;
            }

            for (String key : match.params) {
                String value1 = uri.getQueryParameter(key);
                String value2 = uri2.getQueryParameter(key);
                if (TextUtils.equals(value1, value2)) {
                    continue;
                }
                if (cb != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("key", key);
                    params.put("value", value1);
                    params.put("expectValue", value2);
                    cb.onReceiveValue(params);
                }
                return false;
            }
            return true;
        }

        public boolean isExpired() {
            // Here maxAge is multiplied by 1000 before it is added to t. Items with no positive
            // maxAge, or not yet started, never expire. Example: t 10000 and maxAge 5 expire once
            // the clock passes 15000.
            if (maxAge > 0 && t > 0 && (t + maxAge * 1000L) < System.currentTimeMillis()) {
                return true;
            }
            return false;
        }

        /**
         * True once markStart has stamped t.
         */
        public boolean isStarted() {
            return t > 0;
        }
        public void markHit(String fetchUrl) {
            markHit(fetchUrl, null);
        }

        /**
         * Records that a page request used this item, with the URL actually fetched and optionally
         * its response headers; the one-argument form sets resHeaders to null.
         */
        public void markHit(String fetchUrl, Map<String, String> resHeaders) {
            this.hit = true;
            this.fetchUrl = fetchUrl;
            this.resHeaders = resHeaders;
        }

        public void setResponseHeaders(Map<String, String> resHeaders) {
            this.resHeaders = resHeaders;
        }

        public void markMatched() {
            this.matched = true;
        }

        public void markPreStart() {
            this.tpre = System.currentTimeMillis();
        }

        public void markStart() {
            this.t = System.currentTimeMillis();
        }

        /**
         * Must follow markStart: t0 is the milliseconds elapsed since t, and while t is still 0 it
         * would hold the current epoch time instead.
         */
        public void markT0() {
            this.t0 = System.currentTimeMillis() - t;
        }

        /**
         * Returns the time from markPreStart to markStart, or -1 when either stamp is missing.
         */
        public long preTime() {
            if (t > 0 && tpre > 0) {
                return t - tpre;
            }
            return -1;
        }
    }

    /**
     * 预取请求
     */
    static class PrefetchRequest implements IPrefetchService.IRequest {
        /**
         * Plain mutable holder for an IPrefetchService request. Getters and setters read and write
         * these fields directly, and the bundle name can only be set through the constructor.
         */
        private String url;
        private String referer;
        private Map<String, String> headers;
        private JSONObject body;
        private String bundleName;

        PrefetchRequest(String url, String referer, Map<String, String> headers, JSONObject body, String bundleName) {
            this.url = url;
            this.referer = referer;
            this.headers = headers;
            this.body = body;
            this.bundleName = bundleName;
        }

        @Override
        public JSONObject getBody() {
            return body;
        }

        @Override
        public String getBundleName() {
            return bundleName;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getReferer() {
            return referer;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void setBody(JSONObject body) {
            this.body = body;
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public void setReferer(String referer) {
            this.referer = referer;
        }

        @Override
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
