/*
 * Holds the OCR page data of one export session, split across one OcrDataManager per bizType. All
 * managers share one lazily made JsonStorageManager and one page count that setCount pushes to
 * every manager. Page keys come from the IndexFormatter given to setListener, so it must be set
 * before any key is built. One manager can be made primary with setPrimary; getAllData reads from
 * it, and loadData lets the other managers start from its data while the local cache is on.
 * Session id checks only log a mismatch and carry on, and reset drops every manager, the session
 * and the storage.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import util.StringUtils;

import org.json.JSONObject;

public class WholeOcrManager implements OcrTaskSource {

    /**
     * Set once by setPrimary and cleared by reset; while it is null, loadData never borrows data
     * and getAllData returns null.
     */
    private OcrDataManager primaryManager;

    /**
     * Shared with every manager through setCount; addData may replace it and removeAt lowers it by
     * one.
     */
    private int pageCount;

    private JsonStorageManager storage;

    private WebResultJsEventHelper.IndexFormatter listener;

    /**
     * Keyed by bizType, not by session id, and filled only by getOrCreateManager.
     */
    private Map<String, OcrDataManager> managersBySession = new HashMap<>();

    /**
     * Written at most once per session by setSessionId; reset makes it null again.
     */
    private volatile String sessionId = null;

    /**
     * When false, loadData never borrows the primary manager's data.
     */
    private boolean useLocalCache = true;

    private final WebResultJsEventHelper jsEventHelper;

    public WholeOcrManager(WebResultJsEventHelper jsEventHelper) {
        this.jsEventHelper = jsEventHelper;
    }

    // Lets DataFetchCallback reach the per-biz manager
    static OcrDataManager getManager(WholeOcrManager manager, String bizType) {
        return manager.getOrCreateManager(bizType);
    }

    /**
     * Synchronized so that two callers for the same bizType share one manager. The last
     * constructor argument is false only for "pdf_origin". A new manager starts with the current
     * page count, and an existing one is given the storage again if its own is null.
     */
    private synchronized OcrDataManager getOrCreateManager(String bizType) {
        OcrDataManager manager = managersBySession.get(bizType);
        if (manager == null) {
            manager = new OcrDataManager(bizType, getStorage(), this, jsEventHelper, !StringUtils.isEqual("pdf_origin", bizType));
            manager.setPageCount(pageCount);
            managersBySession.put(bizType, manager);
        }
        if (manager.getStorageManager() == null) {
            manager.setStorageManager(getStorage());
        }
        return manager;
    }

    private synchronized JsonStorageManager getStorage() {
        // Made on first use and named by the session id held at that moment, or by the current
        // time when none is set yet, so the storage is tied to the session only if setSessionId
        // ran first.
        if (storage == null) {
            storage = new JsonStorageManager(30, StringUtils.isEmpty(sessionId)
                    ? String.valueOf(System.currentTimeMillis())
                    : sessionId);
        }
        return storage;
    }

    public void addData(String bizType, int index, JSONObject data) {
        // The page count is only updated when sumPics is not a smaller positive value
        int count = data.optInt("sumPics", 0);
        // For example, with a page count of 5, sumPics 3 leaves it at 5, while sumPics 7 sets 7 on
        // every manager.
        if (count <= 0 || count >= pageCount) {
            setCount(count);
        }

        OcrDataManager manager = getOrCreateManager(bizType);
        ULog.i("WholeOcrMgr", "addData in whole, biz is " + bizType + ", index is " + index);
        manager.addData(getIndexKey(index), index, data);
    }

    public synchronized void reset() {
        // Each manager is cleared with true before the map drops the references to them.
        for (OcrDataManager manager : managersBySession.values()) {
            manager.clear(true);
        }

        this.pageCount = 0;
        this.primaryManager = null;
        if (managersBySession != null) {
            managersBySession.clear();
        }
        this.sessionId = null;

        // The storage is cleared and dropped, so the next getStorage makes a new one named by the
        // next session id.
        if (this.storage != null) {
            this.storage.clear();
        }
        this.storage = null;
    }

    public void updateAll(boolean clearJsonData) {
        for (Map.Entry<String, OcrDataManager> entry : managersBySession.entrySet()) {
            // A failure is swallowed per manager, so the remaining managers are still cleared.
            try {
                OcrDataManager manager = entry.getValue();
                if (manager != null) {
                    manager.clear(clearJsonData);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * The first page index (0 .. page count - 1) that holds no data of {@code bizType} yet, i.e. the
     * next page to load; the page count when every page has data.
     */
    public int lookupIndex(String bizType) {
        OcrDataManager manager;
        // Only the map read is locked; the scan over the pages runs outside the lock.
        synchronized (this) {
            manager = managersBySession.get(bizType);
        }
        if (manager == null) {
            // No manager for this bizType yet means no page has data, so page 0 is next.
            return 0;
        }
        for (int i = 0; i < pageCount; i++) {
            if (!manager.hasData(getIndexKey(i))) {
                return i;
            }
        }
        return pageCount;
    }

    public boolean hasData(int index, String bizType) {
        OcrDataManager manager = getOrCreateManager(bizType);
        String key = getIndexKey(index);
        return manager.hasData(key);
    }

    public SparseArray<ListenableFuture<Boolean>> fetchAllData(String sessionId, String bizType) {
        String callerId = getSessionId();
        // A wrong session id is only logged; the futures are still built.
        if (!StringUtils.isEqual(sessionId, callerId)) {
            ULog.i("WholeOcrMgr", "Fetch all data but wrong sessionId, expected " + callerId + ", real " + sessionId);
        }

        SparseArray<ListenableFuture<Boolean>> result = new SparseArray<>();
        // Makes one future per page, stored at the page index and handed to an OcrCacheTask run
        // through ThreadManager. With a page count of 0 the array comes back empty.
        for (int i = 0; i < pageCount; i++) {
            String key = getIndexKey(i);
            SettableFuture<Boolean> future = SettableFuture.create();
            result.put(i, future);
            ThreadManager.execute(new OcrCacheTask(this, i, bizType, key, future));
        }

        return result;
    }

    public List<JSONObject> getAllData() {
        // Only the primary manager is read; with no primary the result is null, not an empty list.
        if (primaryManager != null) {
            int count = pageCount;
            List<String> keys = new ArrayList<>();
            // Keys are built in page order; for example, a count of 3 gives the keys for pages 0,
            // 1 and 2.
            for (int i = 0 ; i < count; i++) {
                keys.add(getIndexKey(i));
            }
            return primaryManager.getDataList(keys);
        }
        return null;
    }

    public void loadData(int index, String bizType, JSONObject markdown, boolean forceUpdate, ValueCallback2<JSONObject> callback) {
        String key = getIndexKey(index);
        if (forceUpdate) {
            OcrDataManager manager = getOrCreateManager(bizType);
            JSONObject origin = manager.getOcrData(key);
            if (origin != null) {
                // The held result is removed and the callback registered before startRun, so the
                // result of the rerun reaches the caller; this path passes true, where the
                // borrowing path passes false.
                manager.removeData(key);
                manager.addCallback(key, callback::onReceiveValue);
                manager.startRun(key, index, origin, markdown, true);
            } else {
                ULog.i("WholeOcrMgr", "force refresh but json is null");

                // With no stored OCR json to rerun, the call falls back to the normal path once;
                // it cannot recurse again because forceUpdate is now false.
                loadData(index, bizType, markdown, false, callback);
            }
        } else {
            OcrDataManager manager = getOrCreateManager(bizType);
            // A key this manager already has is served by its own getDataOrAddCallback, with no
            // borrowing.
            if (manager.hasData(key)) {
                manager.getDataOrAddCallback(key, callback::onReceiveValue);
                return;
            }

            // The primary manager, any manager while no primary is set, or any manager with the
            // local cache off loads without borrowing from the primary.
            if (manager == primaryManager || primaryManager == null || !useLocalCache) {
                manager.getDataOrAddCallback(key, callback::onReceiveValue);
                return;
            }

            // Load from the primary manager first, then refresh this manager with its data
            primaryManager.getDataOrAddCallback(key,
                    new RecommendDataHolderFactory(manager, key, index, markdown, callback::onReceiveValue)::onReceiveValue);

        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getCount() {
        return pageCount;
    }

    public int getTotalCount(String sessionId) {
        String callerId = getSessionId();
        // A wrong session id is only logged; the count is returned anyway.
        if (!StringUtils.isEqual(sessionId, callerId)) {
            ULog.e("WholeOcrMgr", "Get total num but wrong sessionId, expected " + callerId + ", real " + sessionId);
        }
        return pageCount;
    }

    public boolean isReady() {
        // False until the first manager or storage call makes the storage, and false again after
        // reset.
        return storage != null && storage.isReady();
    }

    public String getIndexKey(int index) {
        // Needs setListener to have run first, because every key lookup by page index in this
        // class goes through this formatter.
        Logger2.assertNotNull(listener);
        return listener.format(index);
    }

    public void setPrimary(String bizType) {
        OcrDataManager manager = getOrCreateManager(bizType);
        // The first bizType made primary stays primary until reset; later calls only make sure
        // their manager exists.
        if (primaryManager == null) {
            primaryManager = manager;
        }
    }

    public boolean hasDataAt(String sessionId, String bizType, int i) {
        String callerId = getSessionId();
        if (!StringUtils.isEqual(sessionId, callerId)) {
            ULog.i("WholeOcrMgr", "Fetch data by index but wrong sessionId, expected " + callerId + ", real " + sessionId);
        }

        OcrDataManager manager = getOrCreateManager(bizType);
        String key = getIndexKey(i);
        return manager.hasData(key);
    }

    @Override
    public void onPureDataCallback(String sessionId, String indexKey, int index, String http, String url, String bizType, int taskIndex) {
        ULog.i("WholeOcrMgr", "on pure data callback, sessionId is " + sessionId + ", index is " + index);
        String callerId = getSessionId();
        if (!StringUtils.isEqual(sessionId, callerId)) {
            ULog.i("WholeOcrMgr", "task session id invalid!");
        }

        // An empty or null indexKey falls back to the key built from index.
        String key = TextUtils.isEmpty(indexKey)
                ? getIndexKey(index)
                : indexKey;

        OcrDataManager manager = getOrCreateManager(bizType);
        manager.onPureDataCallback(key, index, http, url, taskIndex);
    }

    public void removeAt(int index, boolean force) {
        // The page is removed from every manager, and a failure in one does not stop the rest.
        for (Map.Entry<String, OcrDataManager> entry : managersBySession.entrySet()) {
            try {
                OcrDataManager manager = entry.getValue();
                if (manager != null) {
                    manager.removeData(getIndexKey(index));
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        // Without force the page count drops by one, for example from 5 to 4, and is pushed to all
        // managers; with force the count stays.
        if (!force) {
            setCount(pageCount - 1);
        }
    }

    public void removeData(String bizType, int index) {
        OcrDataManager manager = getOrCreateManager(bizType);
        String key = getIndexKey(index);
        manager.removeData(key);
    }

    public void updateData(String bizType, int index, String data) {
        OcrDataManager manager = getOrCreateManager(bizType);
        String key = getIndexKey(index);
        manager.updateData(key, index, data);
    }

    public void setListener(@NonNull WebResultJsEventHelper.IndexFormatter listener) {
        this.listener = listener;
    }

    public void setSessionId(String sessionId) {
        // An id can be set only while none is held. Passing the same id again does nothing, an
        // empty one is ignored, and a different one is refused with a log; for example, once "s1"
        // is set, "s2" is refused until reset clears it.
        if (StringUtils.isEmpty(this.sessionId)
            || StringUtils.isEqual(sessionId, this.sessionId)
        ) {
            if (!StringUtils.isEmpty(sessionId) && StringUtils.isEmpty(this.sessionId)) {
                this.sessionId = sessionId;
                ULog.i("WholeOcrMgr", "Set task session id " + sessionId);
            }
        } else {
            ULog.i("WholeOcrMgr", "Cannot modify task session id");
        }
    }

    public void setCount(int count) {
        // Pushed to every manager, and a manager that throws is skipped.
        this.pageCount = count;

        for (Map.Entry<String, OcrDataManager> entry : managersBySession.entrySet()) {
            try {
                OcrDataManager manager = entry.getValue();
                if (manager != null) {
                    manager.setPageCount(pageCount);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public void setUseLocalCache(boolean cache) {
        this.useLocalCache = cache;
    }

    /**
     * Synchronized like getOrCreateManager; a wrong session id is only logged before the page json
     * is returned.
     */
    public synchronized JSONObject getJsonData(String sessionId, String bizType, int index) {
        String callerId = getSessionId();
        if (!StringUtils.isEqual(sessionId, callerId)) {
            ULog.i("WholeOcrMgr", "Fetch data by index but wrong sessionId, expected " + callerId + ", real " + sessionId);
        }
        OcrDataManager manager = getOrCreateManager(bizType);
        String key = getIndexKey(index);
        return manager.getOcrData(key);
    }

    /**
     * Takes the primary manager's data for a page into another manager: the load is set up before
     * the refresh is issued, as in the forced path. The receiver is the caller's callback, which
     * CacheValueCallback hands the refreshed data to.
     */
    static final class RecommendDataHolderFactory implements ValueCallback<JSONObject> {
        private final OcrDataManager manager;
        private final String key;
        private final int index;
        private final JSONObject markdown;
        final ValueCallback<JSONObject> receiver;

        RecommendDataHolderFactory(OcrDataManager manager, String key, int index, JSONObject markdown,
                                   ValueCallback<JSONObject> receiver) {
            this.manager = manager;
            this.key = key;
            this.index = index;
            this.markdown = markdown;
            this.receiver = receiver;
        }

        @Override
        public void onReceiveValue(JSONObject data) {
            manager.getDataOrAddCallback(key, new CacheValueCallback(this));
            // The primary manager's data is run again for this manager with false, where the
            // forced path in loadData passes true.
            manager.startRun(key, index, data, markdown, false);
        }
    }
}
