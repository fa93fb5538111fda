/*
 * Lets a page reuse MTop responses that were prefetched earlier, with one task per request key
 * held in a concurrent map. onPreHeatMTopRequestSetup registers a task when a prefetch starts, and
 * onPreHeadMTopRequestReceive stores the response in that task. getPreHeatMTop compares the page
 * request's "data" with the data recorded for the task and, on a match, queues the page's
 * callback. Whichever arrives second, the response or the callback, triggers delivery. Delivery
 * posts the callbacks, marks the task consumed and removes it from the map. Each task's methods
 * synchronize on the task itself.
 */
package com.uc.compass.cache;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.preheat.DataPrefetch;

import java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommonCache {
    /**
     * Entries are added by onPreHeatMTopRequestSetup and removed either when the data is consumed
     * or by removePreHeatMTop.
     */
    private ConcurrentHashMap<String, MTopPrefetchTask> prefetchTasks = new ConcurrentHashMap<>();

    public static CommonCache getInstance() {
        return Holder.instance;
    }

    /**
     * Returns false only when a matching, unconsumed task accepted the callback. It returns true
     * when the key is null, when no task exists, when the parameters do not match, or when the
     * task was already consumed.
     */
    public boolean getPreHeatMTop(Map<String, Object> params, ICompassWebView view, IDataCallback callback) {
        try (TraceEvent event = TraceEvent.scoped("CommonCache.getPreHeatMTop")) {
            params.toString();
            String key = IMTopService.MTopHelper.getMTopKey(params);
            if (key == null) {
                return true;
            }
            Map<String, Object> itemParams;
            MTopPrefetchTask task = prefetchTasks.get(key);
            if (task != null) {
                Object paramsObj = params.get("data");
                // A non-null param list selects field-by-field matching. In the empty-list case
                // the request is accepted without comparing any field.
                if (task.paramsMatch != null && task.paramsMatch.params != null) {
                    if (task.paramsMatch.params.isEmpty()) {
                        // [] 表明全量匹配
                        return !task.addPendingAndTryCallback(callback);
                    }
                    // 局部匹配
                    if (paramsObj instanceof Map && task.requestData != null) {
                        // Example: with params ["id","page"], request data {id:1,page:2,t:9} and
                        // recorded data {id:1,page:2} match, because fields outside the list are
                        // ignored.
                        itemParams = (Map<String, Object>) paramsObj;
                        for (String item : task.paramsMatch.params) {
                            Object v1 = itemParams.get(item);
                            Object v2 = task.requestData.get(item);
                            // Values are compared with equals. Both sides absent
                            // counts as a match; only one side absent is a mismatch.
                            boolean equals = v1 != null && v2 != null ? v1.equals(v2) : v1 == null && v2 == null;
                            if (!equals) {
                                if (Devtools.enableDevtoolsProtocol) {
                                    ResourcesDevTools.getInstance().addParamMismatch(view, key, item + " param not matched");
                                }
                                // The first field that differs ends the check, and later fields
                                // are not compared.
                                return true;
                            }
                        }
                        return !task.addPendingAndTryCallback(callback);
                    } else {
                        // Field matching needs both a map-typed "data" in the request and recorded
                        // request data; without both, the prefetch is not reused.
                        return true;
                    }
                } else {
                    // 全量匹配
                    if (paramsObj != null && paramsObj.equals(task.requestData)) {
                        // Reached only when the whole "data" object equals the recorded data by
                        // equals; a null "data" always goes to the mismatch branch.
                        return !task.addPendingAndTryCallback(callback);
                    } else {
                        if (Devtools.enableDevtoolsProtocol) {
                            ResourcesDevTools.getInstance().addParamMismatch(view, key, "data params not matched");
                        }
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Does nothing for a null key or when no task is registered, so a response for a task that was
     * already consumed and removed is dropped.
     */
    public void onPreHeadMTopRequestReceive(String key, Serializable response) {
        if (key == null) {
            return;
        }
        MTopPrefetchTask task = prefetchTasks.get(key);
        if (task == null) {
            return;
        }
        task.onResponseReceived(response);
    }

    /**
     * Returns true only when a new task was registered; if a task already exists for the key, that
     * task is kept and false is returned. Request data is recorded only when "data" is a
     * JSONObject; otherwise it is null, and neither matching mode can then succeed.
     */
    public boolean onPreHeatMTopRequestSetup(Map<String, Object> params, DataPrefetch.PrefetchItem item) {
        try (TraceEvent event = TraceEvent.scoped("CommonCache.onPreHeatMTopRequestSetup")) {
            String key = item.getKey();
            if (key == null) {
                return false;
            }
            if (!prefetchTasks.containsKey(key)) {
                Map<String, Object> data = params.get("data") == null ? null : params.get("data") instanceof JSONObject ? (Map<String, Object>) params.get("data") : null;
                // Runs once at consumption: it marks the item as hit and frees the key so that a
                // later setup can register a new task.
                prefetchTasks.put(key, new MTopPrefetchTask(data, item.match, () -> {
                    if (item != null) {
                        item.hit = true;
                    }
                    prefetchTasks.remove(key);
                }));
                return true;
            }
            return false;
        }
    }

    /**
     * Drops the task for the key whatever its state; a null key is ignored.
     */
    public void removePreHeatMTop(String key) {
        if (key != null) {
            prefetchTasks.remove(key);
        }
    }

    private CommonCache() {
    }

    /**
     * The response stays null until it arrives, and consumed flips to true once callbacks have
     * been served; after that, new callbacks are refused.
     */
    static class MTopPrefetchTask {
        LinkedList<IDataCallback> pendingCallbacks;
        Map<String, Object> requestData;
        Serializable response;
        Map<String, List<String>> responseHeaders;
        boolean consumed;
        Manifest.ParamsMatch paramsMatch;
        PrefetchTaskCallback callback;

        public MTopPrefetchTask(Map<String, Object> requestData, Manifest.ParamsMatch paramsMatch, PrefetchTaskCallback callback) {
            this.requestData = requestData;
            this.paramsMatch = paramsMatch;
            this.response = null;
            this.pendingCallbacks = new LinkedList<>();
            this.callback = callback;
        }

        /**
         * The via header always contains "pars" and adds "wait" when a callback was already
         * queued. For example, a page request that comes before the response yields
         * ["pars","wait"].
         */
        public synchronized void onResponseReceived(Serializable response) {
            this.responseHeaders = new HashMap<>();
            List<String> via = new LinkedList<>();
            via.add("pars");
            if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
                via.add("wait");
            }
            this.responseHeaders.put("x-compass-via", via);
            this.response = response;
            notifyResponseReceived();
        }

        /**
         * Returns false once the task is consumed. Otherwise it queues the callback and, if the
         * response is already present, delivers it at once.
         */
        public synchronized boolean addPendingAndTryCallback(IDataCallback callback) {
            try (TraceEvent event = TraceEvent.scoped("CommonCache.MTopPrefetchTask.addPendingAndTryCallback")) {
                if (consumed) {
                    return false;
                }
                pendingCallbacks.add(callback);
                if (response != null) {
                    notifyResponseReceived();
                }
                return true;
            }
        }

        /**
         * Acts only when callbacks are pending: they all share one reply object, the task is
         * marked consumed and onDataConsumed fires. If the response arrives first with no
         * callbacks, nothing is sent and the task keeps waiting.
         */
        public synchronized void notifyResponseReceived() {
            try (TraceEvent event = TraceEvent.scoped("CommonCache.MTopPrefetchTask.notifyResponseReceived")) {
                IMTopService.Response reply = new IMTopService.Response();
                reply.response = response;
                reply.additionalHeaders = this.responseHeaders;
                if (pendingCallbacks.size() > 0) {
                    for (IDataCallback callback : pendingCallbacks) {
                        // Each callback is posted to TaskRunner rather than invoked directly
                        // inside this synchronized method.
                        TaskRunner.postGlobal(() -> callback.onSuccess(reply));
                    }
                    consumed = true;
                    if (this.callback != null) {
                        this.callback.onDataConsumed();
                    }
                }
                pendingCallbacks.clear();
            }
        }
    }

    interface PrefetchTaskCallback {
        void onDataConsumed();
    }

    /**
     * Holder idiom: the singleton is created lazily when the class loads, and the JVM's
     * class-initialization rules make that creation thread-safe.
     */
    private static final class Holder {
        private static final CommonCache instance = new CommonCache();
    }
}
