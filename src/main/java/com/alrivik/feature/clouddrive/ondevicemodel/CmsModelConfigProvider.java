/*
 * Supplies on-device model download settings from the CMS service. Models are registered by name;
 * each registration adds a CMS data listener and then reports the local config. fetchModel gathers
 * the callers waiting on one model and answers them all with a single ConfigResult. Calls into CMS
 * run on the worker executor, while results and errors are posted back to the callback executor.
 * Each RegistrationState carries a version counter: a pending timeout, read or refresh captures it
 * and is dropped once the counter has moved on. parseConfig turns the raw JSON plus the typed CMS
 * data into a ModelSpec, or into an EMPTY or INVALID result.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CmsModelConfigProvider implements ModelConfigProvider {
    private final Executor callbackExecutor;
    private final Executor workerExecutor;
    /**
     * Runs a task after the given delay; in this class it only schedules the fetch timeout.
     */
    private final BiConsumer<Runnable, Long> scheduler;
    private final ListenerHook hook;
    /**
     * One state per registered model name. A second register with the same name is ignored, so the
     * first request's resource and fields stay in use.
     */
    private final Map<String, RegistrationState> states = new HashMap<>();
    /**
     * Subscribers that hear every result for every model. Entries are only added on the callback
     * executor, and the list is copied before it is iterated.
     */
    private final List<CallbackHolder> listeners = new ArrayList<>();

    CmsModelConfigProvider(Executor callbackExecutor, Executor workerExecutor,
                           BiConsumer<Runnable, Long> scheduler) {
        this.callbackExecutor = callbackExecutor;
        this.workerExecutor = workerExecutor;
        this.scheduler = scheduler;
        this.hook = new NoopListener();
    }

    /**
     * currentVersion is captured before the worker task runs. The local config read after the
     * listener is attached is delivered only if no fetch or completion has advanced the version in
     * the meantime.
     */
    public void register(RemoteModelConfig request) {
        String name = request.getName();
        if (states.containsKey(name)) {
            return;
        }
        RegistrationState state = new RegistrationState(request);
        states.put(name, state);
        long currentVersion = state.version;
        workerExecutor.execute(() -> registerDataListener(request, state, currentVersion));
    }

    /**
     * The holder is added on the callback executor, so a result posted before that add runs is not
     * seen by this callback.
     */
    public ModelDownloadManager.ModelSubscription subscribe(ResultCallback callback) {
        CallbackHolder holder = new CallbackHolder(callback);
        callbackExecutor.execute(() -> listeners.add(holder));
        return new EmptyModelTaskListener();
    }

    /**
     * An unregistered name is answered at once, on the calling thread, with INVALID. Otherwise the
     * callback joins the model's waiters. Unless it joins a round already in flight, a new round
     * starts: the version is bumped, a timeout is scheduled and a check runs on the worker.
     */
    public void fetchModel(String modelName, boolean isUpdate, ResultCallback callback) {
        RegistrationState state = states.get(modelName);
        if (state == null) {
            callback.onResult(modelName, new ConfigResult(
                    Status.INVALID, null, false, "UNREGISTERED_MODEL"));
            return;
        }
        state.waiters.add(callback);
        // A request is already in flight unless this one upgrades it to a forced update.
        if (state.waiters.size() > 1 && (!isUpdate || state.refreshing)) {
            return;
        }
        state.refreshing = isUpdate;
        // Example: a plain fetch starts a round at version 1. A second plain fetch finds two
        // waiters and returns. A forced update then passes because refreshing is false, and sets
        // version 2. The version-1 timeout and check are ignored, and all three waiters get the
        // forced result.
        long waitVersion = ++state.version;
        // The timeout hops to the callback executor, where the other completions also read the
        // version and clear waiters. After a delay of 10000 it fails the round with CMS_TIMEOUT,
        // unless the round already ended.
        scheduler.accept(() -> callbackExecutor.execute(() -> onTimeout(state, waitVersion)), 10000L);
        workerExecutor.execute(() -> checkUpdate(state, waitVersion, isUpdate, 1));
    }

    /**
     * Runs on the worker. If attaching the listener throws a RuntimeException, every subscriber
     * and waiter gets CMS_LISTENER_FAILED.
     */
    private void registerDataListener(RemoteModelConfig request, RegistrationState state, long waitVersion) {
        try {
            CMSService.getInstance().addDataConfigListener(request.getResource(), CmsMarker.class, false,
                    new CmsConfigListener(request, new ConfigAcceptConsumer(this, state)));
            ConfigResult local = readLocalConfig(request);
            callbackExecutor.execute(() -> {
                if (waitVersion == state.version) {
                    notifyResult(state, local);
                }
            });
        } catch (RuntimeException e) {
            callbackExecutor.execute(() -> failListener(state));
        }
    }

    /**
     * Posts the result to all subscribers and waiters without a version check. Any in-flight round
     * for this model ends with it, and its pending timeout becomes stale.
     */
    void onConfigChanged(RegistrationState state, ConfigResult result) {
        callbackExecutor.execute(() -> notifyResult(state, result));
    }

    /**
     * Runs on the worker. A plain fetch reads the local CMS copy. A forced update asks CMS to
     * refresh all configs and, on success, rereads the local config before delivering it.
     * refreshAttempt is the number of retries still allowed for error code -5.
     */
    private void checkUpdate(RegistrationState state, long waitVersion, boolean isUpdate, int refreshAttempt) {
        try {
            if (!isUpdate) {
                ConfigResult result = readLocalConfig(state.request);
                callbackExecutor.execute(() -> deliverResult(state, waitVersion, result));
                return;
            }
            Runnable onUpdated = () -> {
                Runnable local = () -> deliverLocalResult(state, waitVersion);
                // The local read is moved onto the worker executor rather than run inside the
                // update callback.
                workerExecutor.execute(local);
            };
            AddSubtitleCallback onFailed = new AddSubtitleCallback(this, waitVersion, state, refreshAttempt);
            CMSService.getInstance().forceCheckUpdateAll(
                    new CmsUpdateAdapter((NoopListener) hook, onUpdated, onFailed));
        } catch (RuntimeException e) {
            // A synchronous throw from CMS fails the round with CMS_QUERY_FAILED, if that round is
            // still current.
            callbackExecutor.execute(() -> onQueryFailed(state, waitVersion));
        }
    }

    /**
     * Moves refresh-error handling onto the callback executor, where the version check and the
     * waiter list are read.
     */
    void postRefreshError(RegistrationState state, long waitVersion, int refreshAttempt, String reason) {
        Runnable run = () -> handleRefreshError(state, waitVersion, refreshAttempt, reason);
        callbackExecutor.execute(run);
    }

    private void handleRefreshError(RegistrationState state, long waitVersion,
                                    int refreshAttempt, String reason) {
        if (waitVersion != state.version) {
            return;
        }
        // Error code "-5" is retried while attempts remain.
        if ("-5".equals(reason) && refreshAttempt > 0) {
            // fetchModel starts with one attempt, so there is at most one retry. A -5 at attempt 1
            // retries with 0, and a second -5 falls through to CMS_REFRESH_FAILED. The version is
            // checked again on the worker because the round may have ended meanwhile.
            workerExecutor.execute(() -> {
                if (waitVersion == state.version) {
                    checkUpdate(state, waitVersion, true, refreshAttempt - 1);
                }
            });
            return;
        }
        ConfigResult result = new ConfigResult(
                Status.INVALID, null, false, "CMS_REFRESH_FAILED");
        if (waitVersion == state.version) {
            completeWaiters(state, result);
        }
    }

    private void deliverLocalResult(RegistrationState state, long waitVersion) {
        ConfigResult result = readLocalConfig(state.request);
        Runnable run = () -> deliverResult(state, waitVersion, result);
        callbackExecutor.execute(run);
    }

    private void deliverResult(RegistrationState state, long waitVersion, ConfigResult result) {
        if (waitVersion == state.version) {
            completeWaiters(state, result);
        }
    }

    private void onTimeout(RegistrationState state, long waitVersion) {
        ConfigResult timeout = new ConfigResult(Status.INVALID, null, false, "CMS_TIMEOUT");
        if (waitVersion == state.version) {
            completeWaiters(state, timeout);
        }
    }

    private void onQueryFailed(RegistrationState state, long waitVersion) {
        ConfigResult result = new ConfigResult(Status.INVALID, null, false, "CMS_QUERY_FAILED");
        if (waitVersion == state.version) {
            completeWaiters(state, result);
        }
    }

    /**
     * Iterates over a copy of the subscriber list. Subscribers are told first, then the model's
     * waiters.
     */
    private void notifyResult(RegistrationState state, ConfigResult result) {
        List<CallbackHolder> localListeners = new ArrayList<>(listeners);
        for (CallbackHolder holder : localListeners) {
            holder.callback.onResult(state.request.getName(), result);
        }
        completeWaiters(state, result);
    }

    /**
     * Waiters are copied and cleared before any callback runs. A callback that calls fetchModel
     * therefore starts a new round instead of being answered by this one.
     */
    private void completeWaiters(RegistrationState state, ConfigResult result) {
        List<ResultCallback> callbacks = new ArrayList<>(state.waiters);
        state.waiters.clear();
        // Bumping the version makes pending timeouts and refresh callbacks stale.
        state.version++;
        for (ResultCallback callback : callbacks) {
            callback.onResult(state.request.getName(), result);
        }
    }

    private void failListener(RegistrationState state) {
        notifyResult(state, new ConfigResult(
                Status.INVALID, null, false, "CMS_LISTENER_FAILED"));
    }

    /**
     * Any RuntimeException from CMS becomes CMS_READ_FAILED. Results read here are never marked as
     * cached.
     */
    private ConfigResult readLocalConfig(RemoteModelConfig request) {
        try {
            CMSService service = CMSService.getInstance();
            return parseConfig(request, service.getDataConfig(request.getResource(), CmsMarker.class),
                    service.getDataConfigJson(request.getResource()), false);
        } catch (RuntimeException e) {
            return new ConfigResult(Status.INVALID, null, false, "CMS_READ_FAILED");
        }
    }

    /**
     * Blank JSON or an empty items array gives EMPTY. Exactly one item and exactly one non-null
     * biz entry are required. Any JSON error or failed check below ends as INVALID with
     * CMS_INVALID.
     */
    static ConfigResult parseConfig(RemoteModelConfig request, CMSData<CmsMarker> data,
                                    String rawJson, boolean fromCache) {
        if (rawJson == null || rawJson.trim().isEmpty()) {
            return new ConfigResult(Status.EMPTY, null, false, "CMS_EMPTY");
        }
        try {
            JSONObject root = new JSONObject(rawJson);
            JSONArray items = root.getJSONArray("items");
            if (items.length() == 0) {
                return new ConfigResult(Status.EMPTY, null, false, "CMS_EMPTY");
            }
            if (items.length() != 1 || data == null || data.getBizDataList() == null
                    || data.getBizDataList().size() != 1
                    || data.getBizDataList().get(0) == null) {
                throw new IllegalArgumentException("Ambiguous selection");
            }
            JSONObject item = items.getJSONObject(0);
            String dataId = requireString(root, "data_id");
            String mid = requireString(item, "mid");
            // The JSON must name the same data_id and mid as the typed CMS data, and the requested
            // model_name. A non-empty variant must also equal data_id, while an empty variant
            // accepts any data_id.
            if (!dataId.equals(data.getDataId()) || !mid.equals(data.getBizDataList().get(0).getMid())
                    || (!request.getVariant().isEmpty() && !dataId.equals(request.getVariant()))
                    || !request.getName().equals(requireString(item, "model_name"))) {
                throw new IllegalArgumentException("CMS identity mismatch");
            }
            // A missing silent_download means false. A one-element array is unwrapped, so [true]
            // reads as true, but the string "true" is rejected.
            Object silent = item.has("silent_download") ? item.get("silent_download") : Boolean.FALSE;
            if (silent instanceof JSONArray && ((JSONArray) silent).length() == 1) {
                silent = ((JSONArray) silent).opt(0);
            }
            if (!(silent instanceof Boolean)) {
                throw new IllegalArgumentException("Invalid silent policy");
            }
            Map<String, String> cmsInfo = new LinkedHashMap<>();
            cmsInfo.put("res_code", request.getResource());
            cmsInfo.put("data_id", dataId);
            cmsInfo.put("mid", mid);
            String rootEvent = root.optString("cms_evt", "");
            String dataEvent = data.getCmsEvt();
            // Example: root cms_evt a with data event b throws. An empty root with data b stores
            // b. Root a with data null stores a.
            if (dataEvent != null && !dataEvent.isEmpty() && !rootEvent.isEmpty()
                    && !rootEvent.equals(dataEvent)) {
                throw new IllegalArgumentException("CMS event mismatch");
            }
            cmsInfo.put("cms_evt", rootEvent.isEmpty() && dataEvent != null ? dataEvent : rootEvent);
            if (item.has("version_num")) {
                cmsInfo.put("version_num", requireString(item, "version_num"));
            }
            List<String> files = new ArrayList<>();
            // file_name is optional and every entry must be a string. A missing or empty array
            // yields no files.
            if (item.has("file_name")) {
                JSONArray fileJson = item.getJSONArray("file_name");
                for (int i = 0; i < fileJson.length(); i++) {
                    Object value = fileJson.get(i);
                    if (!(value instanceof String)) {
                        throw new IllegalArgumentException("Invalid file name");
                    }
                    files.add((String) value);
                }
            }
            // The download URL is read from the item field named by the request, not from a fixed
            // key.
            ModelSpec config = new ModelSpec(request.getName(), requireString(item, request.getUrlField()),
                    files, (Boolean) silent, cmsInfo);
            return new ConfigResult(Status.FOUND, config, fromCache, "CMS_FOUND");
        } catch (JSONException | IllegalArgumentException e) {
            return new ConfigResult(Status.INVALID, null, false, "CMS_INVALID");
        }
    }

    /**
     * Accepts a non-blank string, or a one-element array holding one, so ["x"] gives x. A missing
     * key throws JSONException from get; any other shape throws IllegalArgumentException.
     */
    private static String requireString(JSONObject object, String key) throws JSONException {
        Object value = object.get(key);
        if (value instanceof JSONArray && ((JSONArray) value).length() == 1) {
            value = ((JSONArray) value).opt(0);
        }
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return (String) value;
    }

    /**
     * Typed class handed to CMS so that it returns data as this biz data type; parseConfig reads
     * getMid from it.
     */
    public static final class CmsMarker extends BaseCMSBizData {
    }

    interface ListenerHook {
    }

    static final class NoopListener implements ListenerHook {
        public NoopListener() {
        }
    }

    private static final class CallbackHolder {
        final ResultCallback callback;

        CallbackHolder(ResultCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Per-model state. waiters and refreshing are touched by fetchModel and by the completions on
     * the callback executor.
     */
    static final class RegistrationState {
        final RemoteModelConfig request;
        final List<ResultCallback> waiters = new ArrayList<>();
        /**
         * True while the current round is a forced update, so further forced updates join it
         * instead of restarting it.
         */
        boolean refreshing;
        /**
         * Volatile because the retry task reads it on the worker executor. It is incremented by
         * each new round and by each completion.
         */
        volatile long version;

        RegistrationState(RemoteModelConfig request) {
            this.request = request;
        }
    }
}
