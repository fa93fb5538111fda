/*
 * Loads rank data for a group key and a rank/rule id pair, delivering a file-cached copy first and
 * then a network copy. loadData cancels the previous load token, looks up the task runner and
 * posts loadDataInBackground. That method reads and parses the cache, checks connectivity,
 * optionally sleeps, fetches through getNetData and posts result tasks back through the runner.
 * getNetData stores the raw response in the cache, and parseResponse maps its "data" object to
 * RankData. A result is dropped if its token was cancelled or the current rankId/ruleId no longer
 * match the ids captured when the load began.
 */
package com.norveza.platform.rank.source;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.rank.data.RankData;

import rank.ErrorTask;
import rank.NoRenderingRetryTask;
import rank.NoRenderingTask;
import rank.RankCallback;
import rank.RankFileCache;
import rank.RankSourceTask;

import java.util.HashMap;
import java.util.Map;

import request.RequestUtils;
import l30.TaskTokens;

import network.NetworkUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.service.api.LegacyCallbackService;
import app.service.api.LegacyRunnableService;
import app.service.api.LegacyToastService;

import locator.ServiceLocator;

public class RankRepository {
    /**
     * Reused by every fetch: getNetData clears and refills it, then sends and logs a copy rather
     * than this map.
     */
    protected final Map<String, String> requestParams = new HashMap<>();
    protected String groupKey;
    /**
     * Holds only groupKey after construction and is copied into every request's parameters.
     */
    protected Map<String, String> baseParams = new HashMap<>();

    protected RankService service;
    /**
     * Created lazily by getExtraParams so callers always get a writable map.
     */
    protected Map<String, String> extraParams;

    /**
     * Assigned in loadData, so loadDataInBackground and its posted tasks depend on loadData having
     * run first.
     */
    private LegacyRunnableService taskRunner;
    /**
     * The current selection; posted results compare their captured ids with these fields so that
     * results for an old selection are discarded.
     */
    private int rankId;
    private int ruleId;
    private RankFileCache cache;
    /**
     * Token of the most recent load; the next loadData cancels it so a superseded load stops
     * delivering.
     */
    private TaskTokens.ActivityItemCreator loadToken;
    /**
     * Pause before the network fetch; zero or a negative value skips the pause.
     */
    private long delayMillis;

    /**
     * The URLs go into a new RankService, and the group key is kept both as a field and inside
     * baseParams.
     */
    public RankRepository(String[] urls, String groupKey) {
        RankService rankService = new RankService();
        rankService.urls = urls;
        service = rankService;

        this.groupKey = groupKey;

        baseParams.put("groupKey", groupKey);
        cache = new RankFileCache();
    }

    // Delivers cached data first (if any), then refreshes from the network.
    public static void loadDataInBackground(RankRepository repository, TaskTokens.ActivityItemCreator cancellable, RankCallback listener) {
        // A load that was replaced before it started does no cache or network work at all.
        if (cancellable.isCancelled()) {
            return;
        }
        // Ids are captured here, so a setRankIds call made during the load makes this run's final
        // result stale.
        int rankId = repository.rankId;
        int ruleId = repository.ruleId;
        boolean hasCache = false;

        RankFileCache cache = repository.cache;
        String cacheData = cache.getCachedData(repository.groupKey, rankId, ruleId);
        RankResource rankResource;
        // An empty cache entry yields an EMPTY resource, which never counts as cached data.
        if (!TextUtils.isEmpty(cacheData)) {
            rankResource = repository.parseResponse(cacheData);
        } else {
            rankResource = new RankResource(RankResource.State.EMPTY, null, false);
        }
        // Only SUCCESS with non-null data counts as a cache hit; a cached body that parses to
        // ERROR or EMPTY is ignored and the network result decides.
        if (rankResource.getState().equals(RankResource.State.SUCCESS) && rankResource.getData() != null) {
            hasCache = true;
            repository.taskRunner.post(new RankSourceTask(repository, cancellable, rankId, ruleId, listener, rankResource));
        }

        LogUtils2.debug("RankRepository", "loadData", "skip cache");
        LegacyToastService networkService = ServiceLocator.get(LegacyToastService.class);
        // A missing network service is treated as connected, so the fetch is still attempted.
        if (networkService != null && !networkService.isNetworkConnected()) {
            // Offline: with nothing shown the listener gets ErrorTask, while with cached data
            // shown it gets NoRenderingRetryTask instead.
            if (!hasCache) {
                repository.taskRunner.post(new ErrorTask(cancellable, listener));
            } else {
                repository.taskRunner.post(new NoRenderingRetryTask(cancellable, listener));
            }
        } else {
            if (repository.delayMillis > 0) {
                // An interrupt only ends the pause early; the fetch still runs.
                try {
                    Thread.sleep(repository.delayMillis);
                } catch (InterruptedException ignored) {}
            }
            RankResource finalRankResource = repository.getNetData(cache, repository.groupKey, rankId, ruleId);
            // Example: cache hit, then a server failure gives ERROR, so NoRenderingTask is posted
            // instead of an error result. EMPTY or SUCCESS results are delivered even after a
            // cache hit.
            if (hasCache && finalRankResource.getState().equals(RankResource.State.ERROR)) {
                repository.taskRunner.post(new NoRenderingTask(cancellable, listener));
            } else {
                repository.taskRunner.post(() -> {
                    if (cancellable.isCancelled()) {
                        return;
                    }
                    // Re-checked on the runner because setRankIds may have changed the selection
                    // while the fetch was running.
                    if (rankId == repository.rankId && ruleId == repository.ruleId) {
                        listener.onResult(finalRankResource);
                    }
                });
            }
        }
    }

    // Delivers the result only if the request is still the current one.
    public static void deliverCachedResult(RankRepository repository, request.RankRequest.Handle cancellable, int rankId, int ruleId, RankCallback listener, RankResource rankResource) {
        // Both conditions must hold: the token is still live and the repository still points at
        // the same rank and rule ids.
        if (!cancellable.isCancelled() && rankId == repository.rankId && ruleId == repository.ruleId) {
            listener.onResult(rankResource);
        }
    }

    public int getRankId() {
        return rankId;
    }

    public int getRuleId() {
        return ruleId;
    }

    @NonNull
    @NotNull
    public Map<String, String> getExtraParams() {
        // Never returns null; the same map is returned on later calls.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }

    public void loadData(RankCallback listener) {
        // A null listener returns before cancelling, so any earlier load keeps running.
        if (listener == null) {
            LogUtils2.warn("RankRepository", "loadData", "param listener is null.");
            return;
        }

        // Cancels the previous load first so its pending tasks stop delivering once this load
        // starts.
        RequestUtils.cancel(loadToken);

        // Looked up on every call; loadDataInBackground uses the runner stored here.
        taskRunner = ServiceLocator.get(LegacyRunnableService.class);
        if (taskRunner == null) {
            LogUtils2.warnOrThrow("RankRepository", "loadData", "taskRunner is null!");
            // Without a runner the ERROR result reaches the listener directly, inside this call.
            listener.onResult(new RankResource(RankResource.State.ERROR, null, false));
            return;
        }
        TaskTokens.ActivityItemCreator cancellable = new TaskTokens.ActivityItemCreator();
        // Stored so the next loadData can cancel this load.
        loadToken = cancellable;
        taskRunner.postDelayed(() -> loadDataInBackground(this, cancellable, listener));
    }

    private RankResource getNetData(RankFileCache cache, String groupKey, int rankId, int ruleId) {
        RankResource rankResource;
        Map<String,String> params = requestParams;
        // Cleared first so parameters from the previous fetch never leak into this one.
        params.clear();
        if (baseParams != null) {
            params.putAll(baseParams);
        }
        params.put("rankId", String.valueOf(rankId));
        // Example: groupKey "g", rankId 3 and ruleId 5 give {groupKey=g, rankId=3, ruleId=5}.
        params.put("ruleId", String.valueOf(ruleId));

        // The copy is what gets logged and sent, so later changes to requestParams cannot affect
        // this request.
        Map<String, String> snapshot = new HashMap<>(params);
        LogUtils2.info("RankRepository", "getNetData", "request params: " + snapshot);
        if (service == null) {
            LogUtils2.warnOrThrow("RankRepository", "getNetData", "rankService is null, did you remember to call rankService first?");
            // A missing service yields EMPTY, not ERROR, so a cache hit still leads to delivery
            // rather than NoRenderingTask.
            rankResource = new RankResource(RankResource.State.EMPTY, null, false);
        } else {
            HttpRequest2 request = NetworkUtils.createRequest(service.urls);
            request.setParams(snapshot);
            request.setAllowCache(true);
            HttpResult httpResult = request.execute(Object.class);
            if (!httpResult.isSuccessStatus()) {
                LogUtils2.info("RankRepository", "getNetData", "httpResult.state != 200, the result is: [" + httpResult.getStatus() + ", " + httpResult.getMessage() + "]");
                // Any non-success status becomes ERROR with no data; loadDataInBackground then
                // decides whether to show it.
                rankResource = new RankResource(RankResource.State.ERROR, null, false);
            } else {
                String originJson = httpResult.getOriginJson();
                if (!TextUtils.isEmpty(originJson)) {
                    // The raw body is saved before parsing, so a body that later parses to ERROR
                    // or EMPTY is still what the next load reads from the cache.
                    cache.saveCachedData(groupKey, rankId, ruleId, originJson);
                }
                rankResource = parseResponse(originJson);
            }
        }
        return rankResource;
    }

    @NonNull
    protected RankResource parseResponse(String jsonString) {
        // Outcomes: empty input or parse failure gives EMPTY, a missing "data" object gives ERROR,
        // and mapped data gives SUCCESS.
        if (TextUtils.isEmpty(jsonString)) {
            LogUtils2.info("RankRepository", "parseResponse", "json is empty.");
            return new RankResource(RankResource.State.EMPTY, null, false);
        }
        RankResource rankResource = new RankResource(RankResource.State.EMPTY, null, false);
        try {
            // Example: {"data":{...}} passes this check, while {"code":0} has no "data" object and
            // returns ERROR.
            JSONObject dataJson = new JSONObject(jsonString).optJSONObject("data");
            if (dataJson == null) {
                return new RankResource(RankResource.State.ERROR, null, false);
            }

            // Without the JSON mapping service the result stays EMPTY.
            LegacyCallbackService jsonService = ServiceLocator.get(LegacyCallbackService.class);
            if (jsonService != null) {
                RankData rankData = jsonService.getObject(dataJson.toString(), RankData.class);
                rankResource = new RankResource(RankResource.State.SUCCESS, rankData, false);
            }
        } catch (Exception e) {
            LogUtils2.error("RankRepository", "parseResponse", "parse error: " + Log.getStackTraceString(e));
        }
        return rankResource;
    }

    /**
     * Call before loadData; changing the ids while a load is in flight causes its pending results
     * to be discarded.
     */
    public void setRankIds(int rankId, int ruleId) {
        this.rankId = rankId;
        this.ruleId = ruleId;
    }

    /**
     * Read by loadDataInBackground just before the network fetch.
     */
    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
