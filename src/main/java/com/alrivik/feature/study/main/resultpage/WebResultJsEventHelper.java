/*
 * Connects one result-page WebView to the OCR result cache. JS messages for a matching webViewId
 * arrive through the SDK bridge and are sent to handlers that load, reload, modify or report page
 * results. Replies go back as "QKEVT_OnReceiveMessage" events through JsSdkBridge. Results enter
 * through setCacheResult and addCacheData, which record status and result per page index and store
 * the JSON in the WholeOcrManager; a page with status 2 is reloaded through the PageLoader instead
 * of being cached. The constructor registers the JS listener and adds the helper to a static list
 * used for lookups by web view id or session id, and destroy undoes both. Most callbacks hand
 * their work to ThreadManager tasks.
 */
package com.alrivik.feature.study.main.resultpage;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.dococr.WholeOcrManager;
import com.alrivik.brivanix.alinnkit.image.ImageRectUtil;
import com.ucweb.common.util.thread.ThreadManager;

import algorithm.AlgorithmResult2;
import appstate.EventBusHolder;
import elrator.AppWorkerHelper;
import jsbridge.JsCallback;
import app.ocr.process.PerfTimers;
import app.ocr.process.UpdateResultNode;
import resultlist.AutoReloadCallback;
import resultlist.ReloadRequestCallback;
import resultlist.ResultListProvider;
import scansession.ScanSession;
import util.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebResultJsEventHelper implements ResultPageCallback {

    /**
     * Index used when a message carries no "index" or "picIdx", and the value getIndexByGroupId
     * returns when no helper matches.
     */
    public static final int DEFAULT_INDEX = 0;


    /**
     * Holds every helper from construction until destroy; the static lookups scan it in insertion
     * order and return the first match.
     */
    private static final List<WebResultJsEventHelper> instances = new ArrayList<>();

    private ResultListProvider resultSource;
    private ScanSession callback;
    private ReadyListener readyListener;
    protected PageLoader loader;
    protected String pageTag;

    /**
     * Set when the page asks for all results (index below zero) and cleared when it asks for one
     * index; while set, each JSON passed to addCacheData is also posted to the page.
     */
    private boolean pendingSend = false;
    /**
     * One future per tab id, plus the "pdf" and "pdf_origin" keys; onPureServiceReady completes
     * the one named by the message's biz. destroy empties the map and reset fills it with new
     * futures.
     */
    private final HashMap<String, SettableFuture<Boolean>> readyFutures = new HashMap<>();

    /**
     * Written by reset and setGroupId, and read inside posted lambdas that build reply JSON on
     * another thread.
     */
    private volatile String groupId = null;
    /**
     * Last status reported per page index; in sendResultStatus its size, compared with
     * expectedCount, decides the "finish" flag.
     */
    private final Map<Integer, Integer> statusByIndex = new ConcurrentHashMap<>();

    /**
     * Automatic reload count per failed index; setCacheResult stops reloading once the count
     * reaches 2.
     */
    private final Map<Integer, Integer> reloadCounts = new ConcurrentHashMap<>();
    private final Map<Integer, AlgorithmResult2> cacheResults = new ConcurrentHashMap<>();
    public final WholeOcrManager cacheManager;
    /**
     * Glue data of page 0 as last cached by setCacheResult; clearRestoreCache sets it back to
     * null.
     */
    private JSONObject lastResultJson = null;

    /**
     * Number of pages the page set expects; 0 means unknown, and sendResultStatus then reports
     * finish as true.
     */
    private int expectedCount = 0;
    private boolean finished = false;
    private boolean pdfEditing = false;
    /**
     * -1 means no web view is bound; findByWebViewId never matches -1, and onSdkInvoke ignores
     * events from any other id.
     */
    public int webViewId = -1;
    /**
     * Set by onScanTabPageReady; nothing in this class sets it back to false, including reset.
     */
    protected boolean pageReady = false;

    @Override
    public void setPageTag(String tag) {
        this.pageTag = tag;
    }

    public String getPageTag() {
        return this.pageTag;
    }

    /**
     * Notified on the first "word-page-ready" event only, because the listener is dropped after it
     * fires.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Loads one page index for a biz and reports through the callback; used both for automatic
     * reloads of failed pages and for reloads the page asks for.
     */
    public interface PageLoader {
        void load(int index, String biz, ValueCallback2<BaseTabOcrManager.LoadResult> callback);
    }

    public WebResultJsEventHelper() {
        // Created first because the lookups and every cache call depend on it; the listener set at
        // the end is the default formatter, which setIndexFormatter can replace.
        cacheManager = new WholeOcrManager(this);

        AppWorkerHelper.register(jsEventListener);
        initReadyFutures();
        instances.add(this);
        cacheManager.setListener(new DefaultIndexFormatter());
    }

    /**
     * Makes new, unset futures, so that after reset a caller waiting on readiness is not given a
     * future already completed for the previous group.
     */
    private void initReadyFutures() {
        String wordTabId = CameraSubTabID.WORD.getUniqueTabId();
        SettableFuture<Boolean> readyFuture = SettableFuture.create();
        readyFutures.put(wordTabId, readyFuture);
        readyFutures.put(CameraSubTabID.PICTURE_WORD.getUniqueTabId(), SettableFuture.create());
        readyFutures.put(CameraSubTabID.TABLE.getUniqueTabId(), SettableFuture.create());
        readyFutures.put("pdf", SettableFuture.create());
        readyFutures.put("pdf_origin", SettableFuture.create());
    }

    /**
     * Returns the cache manager's count from the first helper whose session id equals groupId, or
     * 0 if none matches; TextUtils.equals lets a null groupId match a null session id.
     */
    public static int getIndexByGroupId(String groupId) {
        for (int i = 0; i < instances.size(); i++) {
            WebResultJsEventHelper instance = instances.get(i);
            if (instance == null) {
                continue;
            }
            if (TextUtils.equals(groupId, instance.getCacheManager().getSessionId())) {
                return instance.getCacheManager().getCount();
            }
        }
        return DEFAULT_INDEX;
    }

    /**
     * Returns null for -1 even if an unbound helper also has -1, because the check on -1 comes
     * before the comparison.
     */
    public static WebResultJsEventHelper findByWebViewId(int webviewId) {
        for (int i = 0; i < instances.size(); i++) {
            WebResultJsEventHelper instance = instances.get(i);
            if (instance == null) {
                continue;
            }
            if (webviewId != -1 && instance.webViewId == webviewId) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Matches on the cache manager's session id, not on this helper's groupId field; the two are
     * set separately.
     */
    public static WebResultJsEventHelper findByGroupId(String groupId) {
        for (int i = 0; i < instances.size(); i++) {
            WebResultJsEventHelper instance = instances.get(i);
            if (instance == null) {
                continue;
            }
            if (TextUtils.equals(groupId, instance.getCacheManager().getSessionId())) {
                return instance;
            }
        }
        return null;
    }

    @Override
    public void setCallback(ScanSession c) {
        callback = c;
    }

    public ScanSession getCallback() {
        return callback;
    }

    /** The scan session that hears the result page's events; the same as {@link #setCallback}. */
    public void setReporter(ScanSession reporter) {
        setCallback(reporter);
    }

    /** The OCR session whose results this helper loads and caches. */
    public void setSessionId(String sessionId) {
        cacheManager.setSessionId(sessionId);
    }

    /**
     * Returns null for an empty or unknown key, and for any key after destroy, which empties the
     * map.
     */
    public com.google.common.util.concurrent.ListenableFuture<Boolean> getReadyFuture(String from) {
        return !StringUtils2.isEmpty(from) ? readyFutures.get(from) : null;
    }

    @Override
    public void handleIndex(int index) {
        // Work runs on a ThreadManager task, so the caller returns before the index is handled.
        ThreadManager.submit(new HandleIndexTask(this, index));
    }

    @Override
    public void destroy() {
        // The JS listener is unregistered first, so no event from the page reaches the helper
        // while its state is being cleared.
        AppWorkerHelper.unregister(jsEventListener);
        statusByIndex.clear();
        cacheResults.clear();
        cacheManager.reset();
        pendingSend = false;
        reloadCounts.clear();
        // Futures are removed without being set, so anyone still waiting on one is not completed
        // by this call.
        readyFutures.clear();
        clearRestoreCache();

        instances.remove(this);
    }

    @Override
    public void reset(String groupId) {
        setGroupId(groupId);
        setPdfEditing(false);
        setFinished(false);
        expectedCount = 0;
        loader = null;
        // Any Throwable from clearing the cache is caught here, so reset returns normally even if
        // clearing fails partway.
        try {
            statusByIndex.clear();
            reloadCounts.clear();
            cacheResults.clear();
            cacheManager.reset();
            clearRestoreCache();
            pendingSend = false;
            readyFutures.clear();
            initReadyFutures();
        } catch (Throwable t) {

        }
    }

    public void resetGroup() {
        // Resets to an empty group id rather than null.
        reset("");
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isPdfEditing() {
        return pdfEditing;
    }

    @Override
    public void setPdfEditing(boolean pdfEditing) {
        this.pdfEditing = pdfEditing;
    }

    @Override
    public void onPageFailed(int index, String from) {
        // The cached entry for the index is removed on the calling thread, before the failure task
        // runs.
        cacheManager.removeAt(index, true);
        ThreadManager.submit(new PageFailedTask(this, index));
    }

    @Override
    public void onPageSwap(int oldIndex, int newIndex) {
        ThreadManager.submit(new PageSwapTask(this, oldIndex, newIndex));
    }

    @Override
    public void onRefresh() {
        ThreadManager.submit(new RefreshTask(this));
    }

    @Override
    public void onLoadPicture(String content) {
        ThreadManager.submit(new LoadPictureTask(this, content));
    }

    @Override
    public void postPdfPath(String filePath) {
        ThreadManager.submit(new PostPdfPathTask(this, filePath));
    }

    @Override
    public void postTextEvent(String content) {
        ThreadManager.submit(new PostTextTask(this, content));
    }

    @Override
    public void postUrlEvent(String url) {
        ThreadManager.submit(new PostUrlTask(this, url));
    }

    @Override
    public void exitFullScreen() {
        ThreadManager.submit(new ExitFullScreenTask(this));
    }

    public void setAdjustMode(boolean isAdjustMode) {
        ThreadManager.submit(new AdjustModeTask(this, isAdjustMode));
    }

    public void onReceiveCache(JSONObject detail, String biz, int index, String groupId, String ocrId, int contentId) {
        // Uses ThreadManager.post where most other callbacks here use submit.
        ThreadManager.post(new ReceiveCacheTask(this, index, ocrId, contentId, detail, biz, groupId));
    }

    public boolean hasCachedPage(String groupId, String biz, int index) {
        return cacheManager.hasDataAt(groupId, biz, index);
    }

    /**
     * Returns the cache manager's per-index futures for the given group and biz.
     */
    public SparseArray<com.google.common.util.concurrent.ListenableFuture<Boolean>> getCachedResultArray(String groupId, String biz) {
        return cacheManager.fetchAllData(groupId, biz);
    }

    public WholeOcrManager getCacheManager() {
        return cacheManager;
    }

    public List<AlgorithmResult2> getResults() {
        // Read into a local once so that a concurrent setResultSource cannot change the source
        // between the null check and the call.
        ResultListProvider source = resultSource;
        if (source == null) {
            return null;
        }
        return source.getResults();
    }

    public int lookupIndex(String biz) {
        return cacheManager.lookupIndex(biz);
    }

    @Override
    public void onLayoutChanged() {
        ThreadManager.submit(new LayoutChangedTask(this));
    }

    @Override
    public void setExpectedCount(int count) {
        expectedCount = count;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    @Override
    public void setResultSource(ResultListProvider resultSource) {
        this.resultSource = resultSource;
    }

    @Override
    public ResultListProvider getResultSource() {
        return resultSource;
    }

    @Override
    public void setLoader(PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }

    @Override
    public void setIndexFormatter(IndexFormatter formatter) {
        cacheManager.setListener(formatter);
    }

    /**
     * Formats a page index as its decimal string.
     */
    public static class DefaultIndexFormatter implements IndexFormatter {
        /**
         * Instrumentation hook field; format checks it before running its own body.
         */
        private static transient /* synthetic */ ISurgeon $surgeonFlag;

        @Override
        public String format(int index) {
            // When InstrumentAPI reports a replacement for dispatch key "1", the call goes there;
            // otherwise, for example, index 5 becomes "5".
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(index)});
            }
            return String.valueOf(index);
        }
    }

    public interface IndexFormatter {
        String format(int i);
    }

    @Override
    public void setCacheResult(int index, String biz, int status, AlgorithmResult2 result,
                               JSONObject glueData) {
        // Status and result are recorded before the failure check, so even a failed page counts
        // toward the status report.
        statusByIndex.put(index, status);
        cacheResults.put(index, result);

        int len = glueData.toString().getBytes().length;

        // Status 2 is handled as a failure. Trace: on the first failure the count becomes 1 and a
        // reload is scheduled; on the second it becomes 2 and another is scheduled; on the third
        // the count is 2, so reload is false and the data is cached.
        if (status == 2) {
            ULog.i("WholeOcrMgr", "setCacheResultData but status fail, index is " + index);
            // A failed page is reloaded automatically at most twice; after that it is cached as it is
            boolean reload = true;
            if (this.reloadCounts.containsKey(index)) {
                int count = reloadCounts.get(index);
                ULog.i("WholeOcrMgr", "already reload, reload time is " + count + ", index is " + index);
                if (count < 2) {
                    reloadCounts.put(index, count + 1);
                } else {
                    reload = false;
                }
            } else {
                ULog.i("WholeOcrMgr", "First time reload, index is " + index);
                reloadCounts.put(index, 1);
            }

            if (reload) {
                if (loader != null) {
                    ULog.i("WholeOcrMgr", "Call reload automatically, index is " + index);
                    // The reload runs 200 ms later, and an exception from the loader is logged
                    // rather than thrown.
                    ThreadManager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loader.load(index, biz, new AutoReloadCallback());
                            } catch (Exception e) {
                                ULog.e("WholeOcrMgr", "loadOcr error, " + e);
                            }
                        }
                    }, 200);
                }
                // Returns whether or not a loader was set, so a failure that may still be reloaded
                // is never cached or kept as the last result.
                return;
            }
        }
        // Reached for any status other than 2, or for a failure after the reload limit.
        addCacheData(glueData);

        // Only page 0 becomes the last result JSON.
        if (index == 0) {
            lastResultJson = glueData;
        }
    }

    @Override
    public JSONObject getLastResultJson() {
        return lastResultJson;
    }

    protected void loadPictureResult(String biz, int index, String sessionId, JSONObject input,
                                     boolean forceReload, boolean isPreCache) {
        // The session id is set before the key is computed and the load starts, so both apply to
        // this request's session.
        cacheManager.setSessionId(sessionId);
        // The key is computed now, not in the async callback, so it reflects the index formatting
        // at request time.
        final String indexKey = cacheManager.getIndexKey(index);
        ValueCallback2<JSONObject> listener = new ValueCallback2<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject value) {
                // The result is copied through a toString round trip so the task gets its own
                // object; if the value is null or cannot be parsed, the task receives null.
                JSONObject copy = null;
                try {
                    String copyStr = value.toString();
                    copy = new JSONObject(copyStr);
                } catch (Throwable t) {
                    ULog.e("WholeOcrMgr", "Copy json failed");
                }

                final JSONObject finalCopy = copy;
                ThreadManager.post(new LoadedResultTask(WebResultJsEventHelper.this, index, indexKey, biz, sessionId, input, forceReload, isPreCache, finalCopy));
            }
        };
        cacheManager.loadData(index, biz, input, forceReload, listener);
    }

    @Override
    public void handleJsonMessage(JSONObject data) {
        ThreadManager.submit(new JsonMessageTask(this, data));
    }

    /**
     * Only onSdkInvoke handles anything; the other two callbacks always decline.
     */
    private final JsCallback jsEventListener = new JsCallback() {

        @Override
        public boolean onInvoke(int id, String extInfo, String method, String data, String hashcode, String[] args, String type) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int webViewId, String extInfo, String method, String data, String hashcode, String type) {
            // Events from other web views are declined so that each helper handles only its own
            // page.
            if (WebResultJsEventHelper.this.webViewId != webViewId) {
                return false;
            }

            // Only "base.postmessage" with non-empty data is handled; any other method, or empty
            // data, returns false.
            if (TextUtils.equals("base.postmessage", method)) {
                if (TextUtils.isEmpty(data)) {
                    return false;
                }

                String event = "";
                try {
                    JSONObject obj = new JSONObject(data);
                    // A missing "data" object or "evtName" throws JSONException, and the call
                    // returns false.
                    obj = obj.getJSONObject("data");
                    event = obj.getString("evtName");
                    String biz = obj.optString("biz", "");
                    String sessionId = obj.optString("sessionId", "");
                    String finalPath = obj.optString("url", "");
                    ULog.i("WholeOcrMgr", "Receive event " + event + ",biz is " + biz);
                    // Unknown event names fall through to true, so any well-formed post message
                    // counts as handled.
                    if (TextUtils.equals(event, "request-camera-result")) {
                        onRequestCameraResult(obj, biz, sessionId);
                    } else if (TextUtils.equals(event, "request-camera-result-status")) {
                        sendResultStatus();
                    } else if (TextUtils.equals(event, "request-camera-reload")) {
                        onReloadRequest(obj);
                    } else if (TextUtils.equals(event, "request-camera-result-modify")) {
                        onResultModify(obj);
                    } else if (TextUtils.equals(event, "response-camera-pictureword-pure")) {
                        onPictureWordPure(obj);
                    } else if (TextUtils.equals(event, "response-camera-pictureword-pure-service-ready")) {
                        // The word page ready event is set up to fire once: the listener is
                        // cleared after it runs.
                        onPureServiceReady(obj);
                    } else if (TextUtils.equals(event, "word-page-ready")) {
                        if (readyListener != null) {
                            readyListener.onReady();
                            readyListener = null;
                        }
                        // Stops the performance timer that is keyed by the current group id.
                        PerfTimers.timer.stop(getGroupId());
                        onWordPageReady();
                    } else if (TextUtils.equals(event, "request-scanWordTab-onPageReady")) {
                        onScanTabPageReady();
                    } else if (TextUtils.equals(event, "request-scanWordTab-switchTab")) {
                        onScanTabSwitch(obj);
                    } else if (TextUtils.equals(event, "request-camera-all-page-info")) {
                        sendAllPageInfo();
                    } else if (TextUtils.equals(event, "assetsDetail-enterEdit")) {
                        onEnterEdit();
                    } else if (TextUtils.equals(event, "show-origin-pic-webview")) {
                        onShowOriginPic(finalPath);
                    } else if (TextUtils.equals(event, "hide-origin-pic-webview")) {
                        onHideOriginPic();
                    } else if (TextUtils.equals(event, "render-origin-pic-webview")) {
                        onRenderOriginPic(finalPath);
                    } else if (TextUtils.equals(event, "show-top-bar")) {
                        onShowTopBar();
                    } else if (TextUtils.equals(event, "hide-top-bar")) {
                        onHideTopBar();
                    } else if (TextUtils.equals(event, "is-pdf-edit-action")) {
                        boolean isEdit = obj.optBoolean("isEdit", false);
                        onPdfEditAction(isEdit);
                    } else if (TextUtils.equals(event, "request-cyleRio-addMorePaper")) {
                        onAddMorePaper();
                    } else if (TextUtils.equals(event, "request-cyleRio-toggleAdjust")) {
                        onToggleAdjust();
                    } else if (TextUtils.equals(event, "request-cyleRio-deleteCurrentPage")) {
                        onDeleteCurrentPage();
                    } else if (TextUtils.equals(event, "request-cyleRio-replaceCurrentPage")) {
                        onReplaceCurrentPage();
                    } else if (TextUtils.equals(event, "request-cyleRio-reorderPage")) {
                        onReorderPage();
                    }
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public boolean onJsCommand(int id, String command, String data, String[] args) {
            return false;
        }
    };

    /**
     * Empty hooks for the page's command events; a subclass overrides those it supports.
     */
    protected void onAddMorePaper() {
    }

    protected void onToggleAdjust() {
    }

    protected void onDeleteCurrentPage() {
    }

    protected void onReplaceCurrentPage() {
    }

    protected void onReorderPage() {
    }

    protected void onEnterEdit() {
    }

    protected void onShowOriginPic(String url) {
    }

    protected void onHideOriginPic() {
    }

    protected void onRenderOriginPic(String url) {
    }

    protected void onPdfEditAction(boolean isEdit) {
    }

    protected void onShowTopBar() {
    }

    protected void onHideTopBar() {
    }

    protected void onWordPageReady() {
    }

    protected void onScanTabSwitch(JSONObject extInfo) {
    }

    /**
     * A subclass that overrides this should call super to keep pageReady in step.
     */
    protected void onScanTabPageReady() {
        pageReady = true;
    }

    /**
     * The reply lists one entry per result, in list order, and always carries a "list" array,
     * which is empty when there is no source or no results.
     */
    private void sendAllPageInfo() {
        ThreadManager.post(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("evtName", "response-camera-all-page-info");
                json.put("groupId", groupId);
                JSONArray jsonArray = new JSONArray();
                if (resultSource != null && resultSource.getResults() != null && !resultSource.getResults().isEmpty()) {
                    List<AlgorithmResult2> results = resultSource.getResults();
                    for (AlgorithmResult2 result : results) {
                        JSONObject obj = new JSONObject();
                        // An edited image that has a cache id or url sends only "cacheId" and
                        // "url". Any other result sends its original cacheId, rect, detect_rect
                        // and url, plus optional fields.
                        if (result.hasEditedImage() && (!StringUtils2.isEmpty(result.getEditedCacheId()) || !StringUtils2.isEmpty(result.getEditedUrl()))) {
                            obj.put("cacheId", result.getEditedCacheId());
                            obj.put("url", result.getEditedUrl());
                        } else {
                            obj.put("cacheId", result.getCacheId());
                            obj.put("rect", ImageRectUtil.toJsonArray(result.getRect()));
                            obj.put("detect_rect", ImageRectUtil.toJsonArray(result.getDetectRects()));
                            obj.put("url", result.getOriginUrl());
                            if (result.getFilters() != null && !result.getFilters().isEmpty()) {
                                // For example, the filters ["a","b"] become "a|b".
                                obj.put("filter_str", String.join("|", result.getFilters()));
                            }
                            if (!StringUtils2.isEmpty(result.getSupportedGenre())) {
                                obj.put("supported_genre", result.getSupportedGenre());
                            }
                        }
                        jsonArray.put(obj);
                    }
                }
                json.put("list", jsonArray);
            } catch (Throwable t) {

            }
            // Sent even if building the JSON threw partway, in which case the page gets whatever
            // fields were already put.
            JsSdkBridge.getInstance().sendEvent(webViewId, "QKEVT_OnReceiveMessage", json);
        });
    }

    private void onResultModify(JSONObject obj) {
        int index = obj.optInt("index", DEFAULT_INDEX);
        String content = obj.optString("content", "");
        String from = obj.optString("biz", "");
        // The cache is updated only for a non-negative index with non-empty content, but the
        // callback below is notified in every case.
        if (index >= 0 && !StringUtils2.isEmpty(content)) {
            cacheManager.updateData(from, index, content);
        }
        if (getCallback() != null) {
            getCallback().onResultModified(from, index);
        }
    }

    /**
     * Clears the last result and the stored word, text and excel restore entries.
     */
    private void clearRestoreCache() {
        lastResultJson = null;
        EventBusHolder.getInstance().remove("word_378_restore_text");
        EventBusHolder.getInstance().remove("word_378_restore_word");
        EventBusHolder.getInstance().remove("word_378_restore_excel");
    }

    protected void onPictureWordPure(JSONObject json) {
        String html = json.optString("html", "");
        String text = json.optString("text", "");
        String ocrId = json.optString("ocrId", "");
        // The index defaults to -1 and the local version to 0 when the message omits them; all
        // fields go to the cache manager unchanged.
        int id = json.optInt("index", -1);
        String assetId = json.optString("sessionId", "");
        String biz = json.optString("biz", "");
        int version = json.optInt("local_version", 0);
        ULog.i("WholeOcrMgr", "on pictureword pure msg callback, biz is " + biz + ", index is " + id + ",local version is " + version);
        cacheManager.onPureDataCallback(assetId, ocrId, id, html, text, biz, version);
    }

    /**
     * Nothing happens for an empty biz; for a known biz the future is set 500 ms later on a
     * scheduled ThreadManager task, not at once.
     */
    protected void onPureServiceReady(JSONObject extInfo) {
        String from = extInfo.optString("biz", "");
        if (!StringUtils2.isEmpty(from)) {
            SettableFuture<Boolean> readyFuture = readyFutures.get(from);
            if (readyFuture != null) {
                ThreadManager.schedule(2, new Runnable() {
                    @Override
                    public void run() {
                        readyFuture.set(Boolean.TRUE);
                    }
                }, 500);
            } else {
                ULog.i("WholeOcrMgr", "receivePureServiceReadyMsg but no settable future");
            }
        }
    }

    @Override
    public void addCacheData(JSONObject json) {
        // A null JSON is ignored.
        if (json == null)
            return;
        // Index and biz come from "picIdx" and "bizType", with defaults of 0 and an empty string.
        int index = json.optInt("picIdx", DEFAULT_INDEX);
        String from = json.optString("bizType", "");

        // The biz is made primary before the data is added for it.
        cacheManager.setPrimary(from);

        ULog.i("WholeOcrMgr", "add cache data, index is " + index + ", biz is " + from + ",groudID is " + json.optString("groupId"));
        cacheManager.addData(from, index, json);

        if (pendingSend) {
            ThreadManager.post(new SendAddedCacheTask(this, json));
        }
    }

    protected void onReloadRequest(JSONObject extInfo) {
        // The reply's "ret" tells the page whether a loader was present when the reply was built.
        ThreadManager.post(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("evtName", "response-camera-reload");
                json.put("groupId", groupId);
                json.put("ret", loader != null);
                // The biz defaults to "pictureword" when the request does not name one.
                String from = extInfo.optString("biz", "pictureword");
                if (loader != null) {
                    // A request without an "index" array throws here; the reply is still sent,
                    // with ret already set but no loads started.
                    JSONArray jsonArray = extInfo.getJSONArray("index");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            int index = jsonArray.getInt(i);
                            // A negative index is reloaded without dropping a stored status and
                            // result.
                            if (index < 0) {
                                loader.load(index, from, new ReloadRequestCallback());
                                continue;
                            }
                            // Dropping the status and result makes sendResultStatus leave this
                            // page out until a new result arrives.
                            statusByIndex.remove(index);
                            cacheResults.remove(index);
                            loader.load(index, from, new ReloadRequestCallback());
                        }
                    }
                }
            } catch (JSONException e) {
            }
            CyleRioLog.logInfo("WebResultJsEventHelper", "sendReloadMessage : " + json.toString());
            // The reply is sent after the loads have been started, not after they finish.
            JsSdkBridge.getInstance().sendEvent(webViewId, "QKEVT_OnReceiveMessage", json);
        });
    }

    /**
     * The groupId parameter is the message's "sessionId", not this helper's groupId field.
     */
    protected void onRequestCameraResult(JSONObject obj, String from, String groupId) {
        CyleRioLog.logInfo("WebResultJsEventHelper", "JS_API_POST_MESSAGE : request-camera-result");
        int index = obj.optInt("index", -1);
        ULog.i("WholeOcrMgr", "Request index is " + index + ",session id is " + groupId);
        // An index below zero, including the default -1 when none is given, means "send
        // everything": cached data is sent now, and later additions are streamed through
        // pendingSend.
        if (index < 0) {
            pendingSend = true;
            sendAllData();
        } else {
            pendingSend = false;
            JSONObject cacheJson = obj.optJSONObject("ext");
            // "ext" is passed as the load input, "forceRefresh" as the force flag and
            // "isBackgroundRequest" as the pre-cache flag, each defaulting to false.
            loadPictureResult(from, index, groupId, cacheJson, obj.optBoolean("forceRefresh", false), obj.optBoolean("isBackgroundRequest", false));
        }
    }

    public void sendAddPicFinish(int addCount) {
        ThreadManager.post(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("evtName", "response-camera-addpic-finish");
                json.put("groupId", groupId);
                json.put("addCount", addCount);
            } catch (JSONException e) {
            }
            CyleRioLog.logInfo("WebResultJsEventHelper", "sendAddPicFinishMessage : " + json.toString());
            JsSdkBridge.getInstance().sendEvent(webViewId, "QKEVT_OnReceiveMessage", json);
        });
    }

    protected void sendResultStatus() {
        ThreadManager.post(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("evtName", "response-camera-result-status");
                json.put("groupId", groupId);
                // For example, with expectedCount 4 and statuses for three pages, finish is false;
                // with a fourth it is true.
                json.put("finish", expectedCount == 0 || statusByIndex.size() >= expectedCount);
                // The "info" array is left out when no status is recorded; entries follow
                // ConcurrentHashMap iteration order, not index order.
                if (!statusByIndex.isEmpty()) {
                    JSONArray info = new JSONArray();
                    for (Map.Entry<Integer, Integer> entry : statusByIndex.entrySet()) {
                        int index = entry.getKey();
                        int status = entry.getValue();
                        JSONObject obj = new JSONObject();
                        obj.put("index", index);
                        obj.put("status", status);
                        AlgorithmResult2 result = cacheResults.get(index);
                        // A page with a status but no stored result sends only its index and
                        // status.
                        if (result != null) {
                            obj.put("url", result.getUrl());
                            obj.put("originUrl", result.getOriginUrl());
                            obj.put("cacheId", result.getCacheId());
                            obj.put("resultCacheId", result.getResultCacheId());
                            obj.put("rotate", result.getRotate());
                            obj.put("rect", ImageRectUtil.toJsonArray(result.getRect()));
                            obj.put("detectRect", ImageRectUtil.toJsonArray(result.getDetectRects()));
                        }
                        info.put(obj);
                    }
                    json.put("info", info);
                }
            } catch (JSONException e) {
            }
            CyleRioLog.logInfo("WebResultJsEventHelper", "sendResultStatusMessage : " + json.toString());
            JsSdkBridge.getInstance().sendEvent(webViewId, "QKEVT_OnReceiveMessage", json);
        });
    }

    public JSONObject getCacheJson(String from, String sessionId, int index) {
        return cacheManager.getJsonData(from, sessionId, index);
    }

    protected void sendAllData() {
        // Returns at once when nothing is cached, so the page gets no message at all.
        List<JSONObject> allJson = cacheManager.getAllData();
        if (allJson.isEmpty()) {
            return;
        }

        for (JSONObject ret : allJson) {
            JSONObject tmpJson = null;
            // Each cached JSON is copied and posted as its own task; if a copy fails, that task is
            // given null.
            try {
                String tmpJsonStr = ret.toString();
                tmpJson = new JSONObject(tmpJsonStr);
            } catch (Throwable t) {
                ULog.e("WholeOcrMgr", "Send all and copy json failed");
            }
            final JSONObject json = tmpJson;
            ThreadManager.post(new SendCacheDataTask(this, json));
        }
    }

    @Override
    public void onCacheStatusChanged(int count, int status, boolean updateAll, String from) {
        // The update-all flag and the count are stored before the task is submitted, so the task
        // and getIndexByGroupId see the new count.
        cacheManager.updateAll(updateAll);
        cacheManager.setCount(count);
        ThreadManager.submit(new CacheStatusTask(this, count, status));
    }
}
