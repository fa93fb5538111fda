/*
 * Acts as the process-wide entry point for CMS configuration data, joining a CMSDataModel that
 * fetches updates, the CMSDataCacheManager cache and the ConfigNotifier that dispatches values.
 * The model is built with this manager as its CMSDataListener, so fetched data comes back through
 * onDataUpdated and onResCodesRemoved. Those forward to an optional outside listener, dispatch the
 * newest item and schedule items through saveItems. initialize runs once on the init executor: it
 * wipes the cache when the configured environment changed, preloads the cache, triggers an update
 * check, sets the initialized flag and replays cached items. Work passed to the *WhenReady methods
 * runs at once after that flag is set and is queued in pendingTasks before it.
 */
package com.uc.sdk.cms.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSLifecycleHelper;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.config.CMSConfigManager;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataParserListener;
import com.uc.sdk.cms.listener.DataRequestListener;
import com.uc.sdk.cms.model.CMSDataModel;
import com.uc.sdk.cms.model.CMSItemHelper;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.UTMonitor;
import com.uc.sdk.cms.ut.UTReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import callback.CMSDataListener;
import callback.CMSRegisterCallback;
import app.cms3.CMSCacheCleaner;
import app.cms3.PrefsUtils;
import app.cms3.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMSDataManager implements CMSDataListener {
    /**
     * Set to true near the end of the init runnable in initialize; it also picks the update delay
     * in scheduleUpdate and decides whether runWhenInitialized runs or queues a task.
     */
    private volatile boolean initialized = false;
    /**
     * Set just before initModel in initialize and passed to it; no other code here reads it.
     */
    private volatile boolean resourceReady = false;
    /**
     * Constructed with this manager, which implements CMSDataListener.
     */
    private final CMSDataModel model = new CMSDataModel(this);
    private CMSDataListener dataListener;
    /**
     * Created lazily under the instance lock in runWhenInitialized; holds tasks submitted before
     * initialization finished.
     */
    ArrayList<Runnable> pendingTasks;

    static class SingletonHolder {
        static final CMSDataManager INSTANCE = new CMSDataManager();
    }

    /**
     * Hands out the same instance as SingletonHolder rather than a second one.
     */
    static class CMSDataManagerHolder {
        static final CMSDataManager INSTANCE = SingletonHolder.INSTANCE;
    }

    /**
     * Drops what the param names from the kept data. With removeOverTime, every resource code held
     * in the cache is read again: its item now in effect goes to the listeners and its expired
     * items are cleaned up.
     */
    public void invalidate(InvalidParam param) {
        // A null param, or one without removeOverTime, leaves everything untouched.
        if (param == null || !param.removeOverTime) {
            return;
        }
        // Loops over a snapshot of the cache keys, so codes added or removed while reloading do
        // not disturb the iteration.
        for (String resCode : new ArrayList<>(CMSDataCacheManager.SingletonHolder.INSTANCE.getCacheMap().keySet())) {
            reloadFromCache(resCode);
        }
    }

    CMSDataManager() {
    }

    public static CMSDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so the check of initialized and the lazy creation of pendingTasks happen under
     * one lock; once initialized, the task runs on the caller's thread.
     */
    private synchronized void runWhenInitialized(Runnable task) {
        if (initialized) {
            task.run();
        } else {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(task);
        }
    }

    public void onAppForeground() {
        // Resumes model updates only when the lifecycle helper reports state 1; any other state is
        // ignored.
        if (CMSLifecycleHelper.getInstance().getCurrentState() == 1) {
            model.resumeUpdate();
        }
    }

    public void setDataListener(CMSDataListener listener) {
        dataListener = listener;
    }

    public void saveItems(String resCode, List<CMSDataItem> items, boolean shouldNotify, boolean shouldSave) {
        try {
            // filterItems decides which items to keep for this code; a null or empty result ends
            // the call with nothing scheduled.
            List<CMSDataItem> filtered = CMSItemHelper.filterItems(resCode, items, shouldSave);
            if (filtered == null || filtered.isEmpty()) {
                return;
            }
            for (CMSDataItem item : filtered) {
                if (item == null) {
                    continue;
                }
                // Each kept item is scheduled to take effect, with shouldNotify passed through to
                // decide whether listeners hear of it.
                ConfigNotifier.SingletonHolder.INSTANCE.scheduleEffective(resCode, item, shouldNotify);
            }
        } catch (Exception e) {
            // Any exception from filtering or scheduling is swallowed, so callers such as
            // onDataUpdated and the init replay carry on.
            return;
        }
    }

    /**
     * Forwards the removed codes to the outside listener first, then sends a delete dispatch for
     * each code; a null or empty list does nothing.
     */
    @Override
    public void onResCodesRemoved(List<String> resCodes) {
        if (resCodes == null || resCodes.isEmpty()) {
            return;
        }
        // Read into a local once so a concurrent setDataListener cannot swap the listener between
        // the null check and the call.
        CMSDataListener listener = dataListener;
        if (listener != null) {
            listener.onResCodesRemoved(resCodes);
        }
        for (String resCode : resCodes) {
            ConfigNotifier.SingletonHolder.INSTANCE.dispatchDelete(resCode);
        }
    }

    @Override
    public void onDataUpdated(String resCode, List<CMSDataItem> items) {
        CMSDataListener listener = dataListener;
        if (listener != null) {
            listener.onDataUpdated(resCode, items);
        }
        // Only the newest item for the code is dispatched straight away, while saveItems below
        // schedules all the items with notify and save both set.
        CMSDataItem latestItem = CMSItemHelper.getLatestItem(resCode, items);
        ConfigNotifier.SingletonHolder.INSTANCE.dispatchData(resCode, latestItem);
        saveItems(resCode, items, true, true);
    }

    void reloadFromCache(String resCode) {
        if (StringUtils2.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return;
        }
        List<CMSDataItem> cachedItems = CMSDataCacheManager.SingletonHolder.INSTANCE.getCachedItems(resCode);
        CMSDataItem latestItem = CMSItemHelper.getLatestItem(resCode, cachedItems);
        ConfigNotifier.SingletonHolder.INSTANCE.dispatchData(resCode, latestItem);
        // Expiry is checked after the dispatch, so listeners get the current item from the same
        // list that checkExpired then handles.
        CMSDataCacheManager.SingletonHolder.INSTANCE.checkExpired(resCode, cachedItems);
    }

    public void refresh() {
        // Null callbacks and extras request an update with no caller feedback.
        model.update(null, null, null, null);
    }

    public void requestUpdate(CMSUpdateCallback callback, DataRequestListener requestListener, DataParserListener parserListener,
                              Map<String, String> extras) {
        model.update(callback, requestListener, parserListener, extras);
    }

    public void scheduleUpdate() {
        // Waits 300 ms once initialized and 3000 ms before, giving initialization time to finish
        // before the model's update check runs.
        long delay = initialized ? 300L : 3000L;
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                model.checkUpdate();
            }
        }, delay);
    }

    public void updateWhenReady(final CMSUpdateCallback callback, final DataRequestListener requestListener, final DataParserListener parserListener,
                                final String resCode, final String source, final Map<String, String> extras) {
        // Deferred through runWhenInitialized, so before initialize completes the request sits in
        // pendingTasks.
        runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                model.updateWithParams(callback, requestListener, parserListener, resCode, source, extras);
            }
        });
    }

    public void requestUpdateWhenReady(final CMSUpdateCallback callback, final DataRequestListener requestListener,
                                       final DataParserListener parserListener, final Map<String, String> extras) {
        runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                model.updateWithMap(callback, requestListener, parserListener, extras);
            }
        });
    }

    public CMSDataItem getDataItem(String resCode) {
        return model.getItem(resCode);
    }

    /**
     * Builds a typed result from the model's item: item.items is written to JSON and parsed back
     * as a list of the given type. A null item gives null. An empty bucket or a parse failure both
     * yield a CMSData flagged as an empty bucket with a null list, still filled from the item's
     * own fields.
     */
    public <T extends BaseCMSBizData> CMSData<T> getData(String resCode, Class<T> type) {
        CMSDataItem item = model.getItem(resCode);
        if (item == null) {
            return null;
        }
        CMSData cmsData = new CMSData();
        List list;
        if (CMSItemHelper.isEmptyBucket(item)) {
            cmsData.setEmptyBucket(true);
            list = null;
        } else {
            try {
                list = JSON.parseArray(JSON.toJSONString(item.items), type);
            } catch (Exception e) {
                list = null;
                cmsData.setEmptyBucket(true);
            }
        }
        cmsData.setBizDataList(list);
        cmsData.parseCMSDataItem(item);
        return cmsData;
    }

    public void asyncCacheItem(final String resCode) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CMSDataItem item = model.getItem(resCode);
                // Dispatches only items that CMSItemHelper.isValid accepts, and does so off the
                // caller's thread.
                if (CMSItemHelper.isValid(item)) {
                    ConfigNotifier.SingletonHolder.INSTANCE.dispatchData(resCode, item);
                }
            }
        });
    }

    /**
     * Returns the newest cached item for the code as a JSON string, or null for an empty code, an
     * empty cache list or no newest item.
     */
    public String getJsonString(String resCode) {
        if (StringUtils2.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        // Makes sure the model is set up before the cache is read, since this may be called before
        // initialize finishes.
        model.ensureInit();
        List<CMSDataItem> cachedItems = CMSDataCacheManager.SingletonHolder.INSTANCE.getDataItems(resCode);
        if (!cachedItems.isEmpty()) {
            CMSDataItem latestItem = CMSItemHelper.getLatestItem(resCode, cachedItems);
            if (latestItem != null) {
                return JSON.toJSONString(latestItem);
            }
            return null;
        }
        return null;
    }

    /**
     * With fallbackToHardcode false, the item comes from the model's cache and images are looked
     * up under the resource manager's path. With true, only the first hardcoded item is used and
     * images are read from assets.
     */
    public <T extends BaseCMSBizData> CMSMultiData<T> getMultiData(String resCode, Class<T> type, boolean fallbackToHardcode) {
        // Never reassigned, so the hardcode branch below always builds its path from the resource
        // code.
        String customRoot = null;
        CMSDataItem item;
        if (!fallbackToHardcode) {
            item = model.getCachedItem(resCode);
        } else {
            if (StringUtils2.isEmpty(resCode)) {
                item = null;
            } else {
                List<CMSDataItem> hardcodeItems = CMSDataCacheManager.SingletonHolder.INSTANCE.loadHardcodeItems(resCode);
                if (!hardcodeItems.isEmpty()) {
                    item = hardcodeItems.get(0);
                } else {
                    item = null;
                }
            }
        }
        if (item == null) {
            return null;
        }
        CMSMultiData cmsMultiData = new CMSMultiData();
        List<T> parsedList;
        // As in getData, an empty bucket or a failed parse leaves a null list and sets the
        // empty-bucket flag.
        if (CMSItemHelper.isEmptyBucket(item)) {
            cmsMultiData.setEmptyBucket(true);
            parsedList = null;
        } else {
            try {
                parsedList = JSON.parseArray(JSON.toJSONString(item.items), type);
            } catch (Exception e) {
                parsedList = null;
                cmsMultiData.setEmptyBucket(true);
            }
        }
        cmsMultiData.setBizDataList(parsedList);
        if (!fallbackToHardcode) {
            cmsMultiData.setImagePackSavePath(CMSResourceManager.SingletonHolder.INSTANCE.getResourcePath(resCode, item));
        } else {
            // For resCode "banner" this yields cms_hardcode/banner (joined with File.separator),
            // and the pack path becomes cms_hardcode/banner/img_pack.
            String rootDir = TextUtils.isEmpty(customRoot)
                    ? "cms_hardcode" + File.separator + resCode
                    : customRoot;
            cmsMultiData.setImagePackSavePath(rootDir + File.separator + "img_pack");
            cmsMultiData.setInAssets(true);
        }
        cmsMultiData.parseCMSDataItem(item);
        return cmsMultiData;
    }

    public void asyncRefreshItem(final String resCode) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike asyncCacheItem, reads the model's cached item and dispatches any non-null
                // one without the isValid check.
                CMSDataItem item = model.getCachedItem(resCode);
                if (item != null) {
                    ConfigNotifier.SingletonHolder.INSTANCE.dispatchData(resCode, item);
                }
            }
        });
    }

    /**
     * Falls back to defaultValue both when resCode is empty and when the cached value is null or
     * empty; for example, a cached "" with default "0" returns "0".
     */
    public String getStringValue(String resCode, String defaultValue) {
        String value;
        if (StringUtils2.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            value = null;
        } else {
            model.ensureInit();
            value = CMSDataCacheManager.SingletonHolder.INSTANCE.getStringValue(resCode);
        }
        if (!StringUtils2.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    public void asyncCacheValue(final String resCode) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String value = getStringValue(resCode, null);
                // Uses a null default so that only a real, non-empty cached value is dispatched as
                // a param.
                if (StringUtils2.isNotEmpty(value)) {
                    ConfigNotifier.SingletonHolder.INSTANCE.dispatchParam(resCode, value);
                }
            }
        });
    }

    public void initialize() {
        TaskExecutor.getInstance().executeInit(new Runnable() {
            @Override
            public void run() {
                // Guards against a second run; initialized is set only further down, so the flag
                // reflects completed runs.
                if (!initialized) {
                    long start = System.currentTimeMillis();
                    // A stored environment (0 when never stored) that differs from the configured
                    // one clears the last summary info and the cache, then records the new
                    // environment, so cached data from one environment is not served in another.
                    int lastEnv = PrefsUtils.getInt("last_cms_evn", 0);
                    int currentEnv = CMSConfigManager.getInstance().getEnv();
                    if (lastEnv != currentEnv) {
                        PrefsUtils.putString("last_updated_suminfo", "");
                        CMSCacheCleaner.clean();
                        PrefsUtils.putInt("last_cms_evn", currentEnv);
                    }
                    // ensureInit comes before preload and initModel so the model is ready before
                    // cached data and resource readiness reach it.
                    model.ensureInit();
                    CMSDataCacheManager.SingletonHolder.INSTANCE.preload();
                    resourceReady = true;
                    model.initModel(resourceReady);
                    // Writes the cache in the background only when the model reports unsaved
                    // changes.
                    if (model.hasPendingSave()) {
                        CMSDataCacheManager.SingletonHolder.INSTANCE.saveInBackground();
                    }
                    model.checkUpdate();
                    ABTestHelper.getInstance().initABTest();
                    UTMonitor.Companion.getInstance().flush();
                    long elapsed = System.currentTimeMillis() - start;
                    UTReporter.getInstance().reportTime("init", elapsed, "", start);
                    // Set only after the update check, A/B test setup and timing report, so tasks
                    // submitted meanwhile still go to pendingTasks.
                    initialized = true;
                    InitCallback initCallback = new InitCallback(CMSDataManager.this);
                    // InitTask receives the manager and an InitCallback bound to it, and runs on
                    // the general executor.
                    TaskExecutor.getInstance().execute(new InitTask(CMSDataManager.this, initCallback));
                    try {
                        // Replays every cached code through saveItems with notify and save off, so
                        // stored items are scheduled again without notifying listeners; then the
                        // effective-time timer starts. Failures here are ignored and do not block
                        // the migration check.
                        ConcurrentHashMap<String, List<CMSDataItem>> cacheMap = CMSDataCacheManager.SingletonHolder.INSTANCE.getCacheMap();
                        if (!cacheMap.isEmpty()) {
                            for (Map.Entry<String, List<CMSDataItem>> entry : cacheMap.entrySet()) {
                                saveItems(entry.getKey(), entry.getValue(), false, false);
                            }
                        }
                        CMSChecker.SingletonHolder.INSTANCE.startEffectiveTimer();
                    } catch (Exception e) {
                        // ignore
                    }
                    // Resource migration runs only when the cached string value for
                    // cms_enable_migrate_resource is "1"; a missing value defaults to "0".
                    if ("1".equals(getStringValue("cms_enable_migrate_resource", "0"))) {
                        TaskExecutor.getInstance().execute(new CMSResourceMigrationTask());
                    }
                }
            }
        });
    }

    public void registerCallback(Map<String, String> resCodes, CMSRegisterCallback callback) {
        model.setCallbacks(resCodes, callback);
    }
}
