/*
 * Loads template data from a cache and from the network and gives each result to a callback as a
 * TemplateResource. Each public load method first checks its callback and looks up a runner
 * service. It then does its work inside postDelayed, calling getCache, getNetData or getMoreData,
 * and hands results back through post. The methods differ in order: cache first, cache priority,
 * cache only, network only, forced network with cache fallback, or cache followed by network.
 * Shared flags record whether the first load finished, whether loadCacheOnly hit, and whether a
 * load-more is running.
 */
package com.bravadex.android.template.source;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

import app.service.api.LegacyRunnableService;
import app.service.api.LegacyToastService;
import app.service.api.TrackerService;
import logging.Logger2;
import locator.ServiceLocator;

public abstract class TemplateRepository implements TemplateCallbacks{
    protected static final String CLAZZ = "TemplateRepository";
    protected final Map<String, String> params = new HashMap<>();
    /**
     * When true, loadData goes straight to the network and delivers its result even if it failed,
     * with no fallback to the cache.
     */
    protected boolean skipCache = false;
    protected boolean enablePagination = false;
    /**
     * Default page size; enablePagination(int) replaces it.
     */
    protected int pageSize = 10;
    /**
     * Set to true on every path of callbackNetData and in loadData, and read through
     * isInitFinished(). It is set just before the result is posted, so it can already be true
     * while the callback is still pending.
     */
    protected boolean isInitFinished = false;
    /**
     * Set only by a cache hit in loadCacheOnly and never cleared here. loadNetOnly passes it as
     * hasCache, so after such a hit a failed network load is reported as
     * INTERNAL_ERROR_NO_RENDERING.
     */
    private boolean hitCacheOnly = false;
    private boolean isGetMethod = false;
    /**
     * volatile because loadMore reads it on the calling thread while the posted task writes it.
     */
    private volatile boolean isLoadingMore = false;
    protected Map<String, String> originParams;
    /**
     * Backed by a ConcurrentHashMap once created, so null keys and values must be filtered out
     * before insertion.
     */
    protected ConcurrentMap<String, String> utParams;
    // 从哪个页面进入
    protected String pageFrom;
    // 储存某个模板，或者某个页面时，需要提供key，用于区分
    protected String pageKey;
    protected JSONObject propsJsonObj;

    /**
     * The listener must be a FeedModeListener, because the cast throws ClassCastException
     * otherwise. It reports TemplateResource.error() for mode i.
     */
    public static void deliverEmpty(TemplateCallbacks.ModeListener listener, int i) {
        TemplateResource b11 = TemplateResource.error();
        ((com.bravadex.android.template.core.FeedModeListener) listener).onModeLoaded(i, b11);
    }

    /**
     * Has the same cast requirement as deliverEmpty and forwards the given resource unchanged.
     */
    public static void deliverResult(TemplateCallbacks.ModeListener listener, int i, TemplateResource templateResource) {
        ((com.bravadex.android.template.core.FeedModeListener) listener).onModeLoaded(i, templateResource);
    }

    /**
     * Called from LoadDataTask.run. When connected, it requests with only the feed mode (mode 3
     * sends {"feedMode": "3"}) and posts an AiModelConfigManager built from listener, mode and
     * result. Offline, it makes no request and posts a MarkdownConfig built from listener and
     * mode.
     */
    public static void loadDataInTask(TemplateRepository repository, int i, TrackerService runner, TemplateCallbacks.ModeListener listener) {
        boolean isNetworkConnected = repository.isNetworkConnected();
        if (isNetworkConnected) {
            Map<String, String> map = new HashMap<>();
            map.put("feedMode", String.valueOf(i));
            final TemplateResource netData = repository.getNetData(map);
            runner.post(new AiModelConfigManager(listener, i, netData));
        } else {
            runner.post(new MarkdownConfig(listener, i));
        }
    }

    /**
     * Delegates to appendUtParams(Map).
     */
    public void addUTParams(Map<String, String> map) {
        appendUtParams(map);
    }

    /**
     * Merges into the map returned by getParams, so an incoming key overwrites an existing one. A
     * null or empty map leaves it unchanged.
     */
    public void appendParams(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            return;
        }
        Map<String, String> params = getParams();
        params.putAll(map);
    }

    /**
     * Copies only entries whose key and value are both non-null, because the ConcurrentHashMap
     * behind getUtParams throws NullPointerException on null.
     */
    public void appendUtParams(Map<String, String> map) {
        String key;
        String value;
        if (map == null || map.size() <= 0) {
            return;
        }
        Map<String, String> utParams = getUtParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if ((key = entry.getKey()) != null && (value = entry.getValue()) != null) {
                utParams.put(key, value);
            }
        }
    }

    /**
     * Posts exactly one callback; hasCache says whether the caller has already delivered a cached
     * result. Without a cache, the network result is delivered as it is, or an error when offline.
     * With a cache, a network ERROR or an offline state becomes INTERNAL_ERROR_NO_RENDERING, while
     * any other network state is delivered unchanged.
     */
    protected void callbackNetData(LegacyRunnableService taskRunner, boolean hasCache, TemplateCallbacks.LoadCallback loadCallback) {
        if (isNetworkConnected()) {
            boolean z = hasCache;

            // Runs on the current thread, which is why every caller invokes this method from
            // inside a postDelayed task.
            final TemplateResource netData = getNetData(null);

            // Nothing was shown yet, so even an error result from the network is delivered.
            if (!z) {
                this.isInitFinished = true;
                taskRunner.post(() -> {
                    loadCallback.onLoaded(netData);
                });
                return;
            }

            TemplateResource templateResource = netData;

            // Only ERROR is masked here, for example a cache hit followed by a failed request
            // gives the caller the cache, then INTERNAL_ERROR_NO_RENDERING.
            if (templateResource.getState().equals(TemplateResource.State.ERROR)) {
                taskRunner.post(() -> {
                    loadCallback.onLoaded(new TemplateResource(TemplateResource.State.INTERNAL_ERROR_NO_RENDERING, null, false));
                });
                this.isInitFinished = true;
            } else {
                this.isInitFinished = true;
                taskRunner.post(() -> {
                    loadCallback.onLoaded(netData);
                });
            }
        } else if (!hasCache) {
            // No cache and no network leaves nothing to show, so the plain error state is
            // delivered.
            Logger2.info(CLAZZ, "loadData", "no hit cache, no network.");
            this.isInitFinished = true;
            taskRunner.post(() -> {
                loadCallback.onLoaded(TemplateResource.error());
            });
        } else {
            // 有缓存时，不需要提示
            taskRunner.post(() -> {
                loadCallback.onLoaded(new TemplateResource(TemplateResource.State.INTERNAL_ERROR_NO_RENDERING, null, false));
            });
            this.isInitFinished = true;
        }
    }

    public void enablePagination() {
        enablePagination = true;
    }

    @NonNull
    public String getPageFrom() {
        // Replaces null with "" and stores it back, so the @NonNull promise holds from then on;
        // getPageKey does the same.
        if (pageFrom == null) {
            pageFrom = "";
        }
        return pageFrom;
    }

    @NonNull
    public String getPageKey() {
        if (pageKey == null) {
            pageKey = "";
        }
        return pageKey;
    }

    @NonNull
    public Map<String, String> getParams() {
        // Creates the map on first use and returns the same instance that appendParams fills, so
        // changes made by callers stay in it.
        if (originParams == null) {
            originParams = new HashMap<>();
        }
        return originParams;
    }

    @Nullable
    public JSONObject getPropsJsonObj() {
        return propsJsonObj;
    }

    @NonNull
    public Map<String, String> getUtParams() {
        // Created on first use as a ConcurrentHashMap; all appendUtParams overloads write into it.
        if (utParams == null) {
            utParams = new ConcurrentHashMap<>();
        }
        return utParams;
    }

    public boolean isGetMethod() {
        return isGetMethod;
    }

    public boolean isInitFinished() {
        return isInitFinished;
    }

    /**
     * A missing LegacyToastService is treated as connected, so without it every load tries the
     * network.
     */
    protected boolean isNetworkConnected() {
        LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);

        return toastService == null || toastService.isNetworkConnected();
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    /**
     * A valid cache (SUCCESS with non-empty data) is delivered alone and the network is not
     * contacted. On a miss it uses network data when connected and an error otherwise.
     * isInitFinished is not changed.
     */
    public void loadCacheFirst(TemplateCallbacks.LoadCallback loadCallback) {
        if (loadCallback == null) {
            Logger2.warn(CLAZZ, "loadCacheFirst", "param listener is null.");
            return;
        }

        LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);

        // Without a runner the error is delivered at once on the caller's thread.
        if (taskRunner == null) {
            Logger2.error(CLAZZ, "loadCacheFirst", "taskRunner is null!");
            loadCallback.onLoaded(TemplateResource.error());
            return;
        }
        taskRunner.postDelayed(() -> {
            TemplateResource templateResource = getCache();
            if (!templateResource.getState().equals(TemplateResource.State.SUCCESS) || templateResource.getData() == null || templateResource.getData().isEmpty()) {
                boolean isNetworkConnected = isNetworkConnected();
                if (isNetworkConnected) {
                    final TemplateResource netData = getNetData(null);
                    taskRunner.post(() -> {
                        loadCallback.onLoaded(netData);
                    });
                    return;
                }
                taskRunner.post(() -> {
                    loadCallback.onLoaded(TemplateResource.error());
                });
                return;
            }
            Logger2.info(CLAZZ, "loadCacheFirst", "hit cache");
            taskRunner.post(() -> {
                loadCallback.onLoaded(templateResource);
            });
        });
    }

    /**
     * Runs getCache on the caller's thread, and a miss produces no callback at all. A hit sets
     * hitCacheOnly, which changes how a later loadNetOnly reports a network failure.
     */
    public void loadCacheOnly(TemplateCallbacks.LoadCallback loadCallback) {
        if (loadCallback == null) {
            return;
        }
        TemplateResource templateResource = getCache();
        TemplateResource.State state = templateResource.getState();
        TemplateResource.State state2 = TemplateResource.State.SUCCESS;
        if (state.equals(state2) && templateResource.getData() != null && !templateResource.getData().isEmpty()) {
            hitCacheOnly = true;
            loadCallback.onLoaded(templateResource);
        }
    }

    /**
     * Behaves like loadCacheFirst on a hit. A miss goes through callbackNetData with hasCache
     * false, which delivers the network result or an error and sets isInitFinished.
     */
    public void loadCachePriority(TemplateCallbacks.LoadCallback loadCallback) {
        if (loadCallback == null) {
            return;
        }

        LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);
        if (taskRunner == null) {
            Logger2.error(CLAZZ, "loadCachePriority", "taskRunner is null!");
            loadCallback.onLoaded(TemplateResource.error());
            return;
        }

        taskRunner.postDelayed(() -> {
            TemplateResource templateResource = getCache();
            if (templateResource.getState().equals(TemplateResource.State.SUCCESS) && templateResource.getData() != null && !templateResource.getData().isEmpty()) {
                taskRunner.post(() -> {
                    loadCallback.onLoaded(templateResource);
                });
            } else {
                callbackNetData(taskRunner, false, loadCallback);
            }
        });
    }

    /**
     * Feed-mode variant that finds a TrackerService through ServiceLocator.lookup and posts a
     * LoadDataTask, which runs loadDataInTask. A missing tracker reports an error to the listener
     * at once.
     */
    public void loadData(final int feedMode, TemplateCallbacks.ModeListener listener) {
        if (listener == null) {
            Logger2.warn(CLAZZ, "loadData changeMode", "param listener is null.");
            return;
        }
        TrackerService trackerService = ServiceLocator.lookup(TrackerService.class);
        if (trackerService == null) {
            Logger2.error(CLAZZ, "loadData changeMode", "taskRunner is null!");
            listener.onModeLoaded(feedMode, TemplateResource.error());
            return;
        }
        trackerService.postDelayed(new LoadDataTask(this, feedMode, trackerService, listener));
    }

    /**
     * Allows one load-more at a time, and a call made while one is running is dropped without any
     * callback.
     */
    public void loadMore(TemplateCallbacks.LoadCallback loadCallback) {
        if (loadCallback == null) {
            Logger2.warn(CLAZZ, "loadMore", "param listener is null.");
            return;
        }

        LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);
        if (taskRunner == null) {
            Logger2.error(CLAZZ, "loadMore", "taskRunner is null!");
            loadCallback.onLoaded(TemplateResource.error());
            return;
        }
        if (!isNetworkConnected()) {
            Logger2.info(CLAZZ, "loadMore", "no network.");
            taskRunner.post(() -> {
                loadCallback.onLoaded(TemplateResource.error());
            });
        } else if (isLoadingMore) {
            Logger2.info(CLAZZ, "loadMore", "is loading more.");
        } else {
            // The finally block clears the flag even if getMoreData throws. It clears it right
            // after the callback is posted, before that callback runs.
            taskRunner.postDelayed(() -> {
                try {
                    isLoadingMore = true;
                    final TemplateResource moreData = getMoreData();
                    taskRunner.post(() -> {
                        loadCallback.onLoaded(moreData);
                    });
                } finally {
                    this.isLoadingMore = false;
                }
            });
        }
    }

    /**
     * Error reporting depends on hitCacheOnly: after a loadCacheOnly hit, a failed request gives
     * INTERNAL_ERROR_NO_RENDERING. With no runner it returns without calling the callback.
     */
    public void loadNetOnly(final TemplateCallbacks.LoadCallback loadCallback) {
        if (loadCallback == null) {
            return;
        }
        final LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);

        if (taskRunner == null) {
            return;
        }
        taskRunner.postDelayed(() -> {
            callbackNetData(taskRunner, TemplateRepository.this.hitCacheOnly, loadCallback);
        });
    }

    /**
     * Null or empty tmpParams are only logged, and the request still runs with them passed
     * straight to getNetData. Offline gives an error, and isInitFinished is not touched.
     */
    public void loadWithParams(final Map<String, String> tmpParams, final TemplateCallbacks.LoadCallback loadCallback) {
        if (tmpParams == null || tmpParams.size() == 0) {
            Logger2.debug(CLAZZ, "loadWithParams", "param tmpParams is null.");
        }
        if (loadCallback == null) {
            Logger2.warn(CLAZZ, "loadWithParams", "param listener is null.");
            return;
        }
        LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);
        if (taskRunner == null) {
            Logger2.error(CLAZZ, "loadWithParams", "taskRunner is null!");
            loadCallback.onLoaded(TemplateResource.error());
        } else {
            taskRunner.postDelayed(() -> {
                if (isNetworkConnected()) {
                    final TemplateResource netData = getNetData(tmpParams);
                    taskRunner.post(() -> {
                        loadCallback.onLoaded(netData);
                    });
                } else {
                    Logger2.info(CLAZZ, "loadWithParams", "no network.");
                    taskRunner.post(() -> {
                        loadCallback.onLoaded(TemplateResource.error());
                    });
                }
            });
        }
    }

    /**
     * Delegates to appendParams.
     */
    public void putParams(Map<String, String> map) {
        appendParams(map);
    }

    public void setGetMethod(boolean z) {
        isGetMethod = z;
    }

    public void setPropsJsonObj(JSONObject jSONObject) {
        propsJsonObj = jSONObject;
    }

    public void skipCache(boolean z) {
        this.skipCache = z;
    }

    /**
     * Turns pagination on and sets pageSize to i.
     */
    public void enablePagination(int i) {
        enablePagination = true;
        pageSize = i;
    }

    /**
     * Unlike the map version, this also skips empty strings, because TextUtils.isEmpty is true for
     * both null and "".
     */
    public void appendUtParams(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            Map<String, String> utParams = getUtParams();
            utParams.put(str, str2);
        }
    }

    /**
     * When z or skipCache is true, the network is tried first. Otherwise a valid cache is posted
     * at once, and callbackNetData then posts a second result. For example, a cache hit followed
     * by a network ERROR gives the callback the cached resource, then INTERNAL_ERROR_NO_RENDERING.
     */
    public void loadData(final boolean z, TemplateCallbacks.LoadCallback loadCallback) {
        if (loadCallback == null) {
            Logger2.warn(CLAZZ, "loadData", "param listener is null.");
            return;
        }
        LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);
        if (taskRunner == null) {
            Logger2.error(CLAZZ, "loadData", "taskRunner is null!");
            isInitFinished = true;
            loadCallback.onLoaded(TemplateResource.error());
            return;
        }
        taskRunner.postDelayed(() -> {
            // Forced network load: this branch returns after posting, so callbackNetData is not
            // reached.
            if (skipCache || z) {
                Logger2.info(CLAZZ, "loadData", "skip cache");
                final TemplateResource netData;
                if (isNetworkConnected()) {
                    netData = getNetData(null);
                } else {
                    Logger2.info(CLAZZ, "loadData", "skip cache, no network.");
                    netData = TemplateResource.error();
                }
                isInitFinished = true;
                taskRunner.post(() -> {
                    // 网络数据失败且未跳过缓存时，回退到缓存
                    if (skipCache || netData.getState().equals(TemplateResource.State.SUCCESS)) {
                        loadCallback.onLoaded(netData);
                    } else {
                        // getCache runs inside the posted callback here, not in the background
                        // task.
                        TemplateResource templateResource = getCache();
                        if (templateResource.getState().equals(TemplateResource.State.SUCCESS) && templateResource.getData() != null && !templateResource.getData().isEmpty()) {
                            Logger2.info(CLAZZ, "loadData", "hit cache");
                            loadCallback.onLoaded(templateResource);
                            return;
                        }
                        // When the cache is also missing or empty, the failed network result is
                        // delivered.
                        loadCallback.onLoaded(netData);
                    }
                });
                return;
            }
            TemplateResource templateResource = getCache();

            boolean hasCache = false;

            // A valid cache needs SUCCESS plus non-null, non-empty data; this decides the hasCache
            // value passed on.
            if (templateResource.getState().equals(TemplateResource.State.SUCCESS) && templateResource.getData() != null && !templateResource.getData().isEmpty()) {
                Logger2.info(CLAZZ, "loadData", "hit cache");
                hasCache = true;

                taskRunner.post(() -> {
                    loadCallback.onLoaded(templateResource);
                });
            }
            callbackNetData(taskRunner, hasCache, loadCallback);
        });
    }
}
