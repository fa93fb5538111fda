/*
 * Extends the web result JS helper for the scan tab OCR page. Overridden page-action hooks relay
 * to a TabCallback, and page results are loaded through the inherited cache manager and handed to
 * SendDataMessageTask for sending to the web view. Tab, index-range and PDF-path events recorded
 * before the page is ready are queued, one per order value, and replayed in order by
 * onScanTabPageReady. onRequestCameraResult chooses between a normal, local or forced reload, and
 * loadPictureResult adds page counters to each result and records its timing. Nearly every method
 * first offers its call to a surgeon hook, which can replace the body.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.thread.ThreadManager;
import appstate.EventBusHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ScanTabOcrJsEventHelper extends WebResultJsEventHelper {
    /**
     * Each method asks InstrumentAPI whether this hook supports its key; when it does, the
     * arguments are handed over and the normal body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    public static final int STATE_IDLE = 0;
    /**
     * Receiver of UI notifications; while it is null, every forwarding override does nothing
     * beyond its inherited call.
     */
    private ScanTabOcrJsEventHelper.TabCallback callback2;
    /**
     * Events recorded before the page was ready. It holds at most one event per order value, is
     * replayed sorted by onScanTabPageReady and is then cleared.
     */
    private final List<ScanTabOcrJsEventHelper.TaskEvent> pendingEvents = new ArrayList<>();
    /**
     * Read and written only through the static isSuppressed and setSuppressed helpers at the end
     * of the class.
     */
    private boolean suppressed = false;
    /** Times each page result from its load request to its sending. */
    private final TabResultLoadTracker loadTracker = new TabResultLoadTracker();

    /**
     * Preloads three event keys with the shared holder and sets the inherited cache manager to
     * primary key "pictureword" with its local cache switched off.
     */
    public ScanTabOcrJsEventHelper() {
        EventBusHolder.getInstance().preload("word_378_restore_text");
        EventBusHolder.getInstance().preload("word_378_restore_word");
        EventBusHolder.getInstance().preload("word_378_restore_excel");
        cacheManager.setPrimary("pictureword");
        cacheManager.setUseLocalCache(false);
    }

    public TabResultLoadTracker getLoadTracker() {
        return loadTracker;
    }

    // Until the page is ready, keeps only the latest event of each order for replay.
    private void enqueueEvent(@NonNull ScanTabOcrJsEventHelper.TaskEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, event});
            return;
        }
        // Once pageReady is true nothing is stored, because the caller has already run the
        // inherited action.
        if (!pageReady) {
            int order = event.order;
            // Scans from the end and removes the first event with the same order; since every add
            // keeps one per order, at most one can match. Example: with [TabEvent(1)] queued, a
            // new IndexRangeEvent(1) replaces it, because tab and range events share order 1.
            for (int i = pendingEvents.size() - 1; i >= 0; i--) {
                ScanTabOcrJsEventHelper.TaskEvent target = pendingEvents.get(i);
                if (target.order == order) {
                    pendingEvents.remove(target);
                    break;
                }
            }
            pendingEvents.add(event);
        }
    }

    /**
     * Static so lambdas can call it with an explicit helper. It loads page index for id on
     * ThreadManager queue 2 only when the cache lacks that page and a loader exists, reporting to
     * a new OcrResultCallback.
     */
    public static void requestPage(ScanTabOcrJsEventHelper that, int index, String id) {
        if (!that.getCacheManager().hasData(index, id) && that.loader != null) {
            ThreadManager.post(2, () -> that.loader.load(index, id, new OcrResultCallback()));
        }
    }

    @Override
    public void handleIndex(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, index});
            return;
        }
        // The inherited handler runs first; the TabEvent with order 1 is kept so the tab can be
        // applied again when the page becomes ready.
        super.handleIndex(index);
        TabEvent event = new TabEvent(1);
        event.tab = index;
        enqueueEvent(event);
    }

    public void setCallback(ScanTabOcrJsEventHelper.TabCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, callback});
            return;
        }
        callback2 = callback;
    }

    @Override
    public SparseArray<com.google.common.util.concurrent.ListenableFuture<Boolean>> getCachedResultArray(String group, String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (SparseArray) surgeon.surgeon$dispatch("4", new Object[]{this, group, id});
        }
        // Before returning the inherited result, schedules one main-thread requestPage for each
        // index from 0 to getCount() - 1, so any page missing from the cache is loaded for this
        // id; group is only passed on.
        for (int i = 0; i < cacheManager.getCount(); i++) {
            // A copy is needed because the lambda can only capture an effectively final variable.
            int finalI = i;
            ThreadManager.postMain(() -> requestPage(this, finalI, id));
        }
        return super.getCachedResultArray(group, id);
    }

    @Override
    protected void onAddMorePaper() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // The page-action overrides from here to onToggleAdjust run the inherited handler first
        // and then relay to one TabCallback method each; for example, add-more-paper maps to
        // onRefresh.
        super.onAddMorePaper();
        if (callback2 != null) {
            callback2.onRefresh();
        }
    }

    @Override
    protected void onDeleteCurrentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        super.onDeleteCurrentPage();
        if (callback2 != null) {
            callback2.onPause();
        }
    }

    @Override
    protected void onReorderPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        super.onReorderPage();
        if (callback2 != null) {
            callback2.onHide();
        }
    }

    @Override
    protected void onReplaceCurrentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        super.onReplaceCurrentPage();
        if (callback2 != null) {
            callback2.onShow();
        }
    }

    @Override
    protected void onToggleAdjust() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        super.onToggleAdjust();
        if (callback2 != null) {
            callback2.onReset();
        }
    }

    @Override
    public void onEnterEdit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this});
            return;
        }
        // From this override through onShowTopBar, the inherited handler is not called; only the
        // callback is notified.
        if (callback2 != null) {
            callback2.onStop();
        }
    }

    @Override
    protected void onHideOriginPic() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this});
            return;
        }
        if (callback2 != null) {
            callback2.onStart();
        }
    }

    @Override
    protected void onHideTopBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        if (callback2 != null) {
            callback2.onResume();
        }
    }

    @Override
    protected void onRenderOriginPic(String data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, data});
            return;
        }
        if (callback2 != null) {
            callback2.onTextChanged(data);
        }
    }

    @Override
    protected void onPdfEditAction(boolean adjust) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, adjust});
            return;
        }
        if (callback2 != null) {
            callback2.onFlagChanged(adjust);
        }
    }

    @Override
    protected void onShowOriginPic(String data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, data});
            return;
        }
        if (callback2 != null) {
            callback2.onMessage(data);
        }
    }

    @Override
    protected void onShowTopBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this});
            return;
        }
        if (callback2 != null) {
            callback2.onClear();
        }
    }

    @Override
    protected void onWordPageReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        super.onWordPageReady();
        // Stored in a static field of PageReadyTimeReporter, like pageReadyTime in
        // onScanTabPageReady.
        PageReadyTimeReporter.dataReadyTime = System.currentTimeMillis();
        if (callback2 != null) {
            // Applies the tab that the callback reports as current; through handleIndex it is also
            // queued if the page is not yet ready.
            handleIndex(callback2.getCurrentTab());
            callback2.onSave();
        }
        // Posted to the main thread, so the warm-up runs after this handler returns.
        ThreadManager.postMain(new WarmupTask());
    }

    @Override
    public void onPageSwap(int oldIndex, int newIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, oldIndex, newIndex});
            return;
        }
        super.onPageSwap(oldIndex, newIndex);
        // The cache count only grows, so it still covers newIndex without dropping later pages.
        cacheManager.setCount(Math.max(cacheManager.getCount(), newIndex + 1));
        // Queued under order 1, so it replaces any queued tab event. Replay calls only the
        // inherited onPageSwap, so the count update is not repeated.
        IndexRangeEvent event = new IndexRangeEvent(1);
        event.startIndex = oldIndex;
        event.endIndex = newIndex;
        enqueueEvent(event);
    }

    @Override
    protected void onScanTabPageReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        super.onScanTabPageReady();
        PageReadyTimeReporter.pageReadyTime = System.currentTimeMillis();
        // Sorting replays the text event (order 0) first, then the tab or range event (order 1),
        // then the flag event (order 2).
        Collections.sort(pendingEvents, new TaskOrderComparator());
        for (ScanTabOcrJsEventHelper.TaskEvent e : pendingEvents) {
            if (e instanceof TabEvent) {
                // Replay goes through the overridden handleIndex and postPdfPath, which run the
                // inherited action and call enqueueEvent again; whether that stores anything
                // depends on pageReady.
                handleIndex(((TabEvent) e).tab);
                continue;
            }
            if (e instanceof TextEvent) {
                postPdfPath(((TextEvent) e).text);
                continue;
            }
            if (e instanceof IndexRangeEvent) {
                IndexRangeEvent event = (IndexRangeEvent) e;
                // Calls the inherited onPageSwap directly, skipping the count update and re-queue
                // done by the override.
                super.onPageSwap(event.startIndex, event.endIndex);
                continue;
            }
            // Applies the flag through the inherited setAdjustMode unless hook key "17" claims it,
            // then queues it again under order 2.
            if (e instanceof FlagEvent) {
                boolean flag = ((FlagEvent) e).flag;
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "17")) {
                    surgeon1.surgeon$dispatch("17", new Object[]{this, flag});
                    continue;
                }
                super.setAdjustMode(flag);
                FlagEvent event = new FlagEvent(2);
                event.flag = flag;
                enqueueEvent(event);
            }
        }
        // Cleared after the loop, so each queued event is replayed once; onFinish is sent only
        // after all replay.
        pendingEvents.clear();
        if (callback2 != null) {
            callback2.onFinish();
        }
    }

    @Override
    protected void onScanTabSwitch(JSONObject json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, json});
            return;
        }
        // Without a callback the JSON is not read at all.
        if (callback2 == null) {
            return;
        }
        // Maps "word" to 1, "excel" to 2 and "pdf" to 3. A missing key reads as "" and, like any
        // other value, sends nothing.
        String tab = json.optString("tab", "");
        if (TextUtils.equals(tab, "word")) {
            callback2.onTabChanged(1);
        } else if (TextUtils.equals(tab, "excel")) {
            callback2.onTabChanged(2);
        } else if (TextUtils.equals(tab, "pdf")) {
            callback2.onTabChanged(3);
        }
    }

    @Override
    protected void loadPictureResult(String id, int index, String sessionId, JSONObject ext, boolean loadLocal, boolean isBackground) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, id, index, sessionId, ext, loadLocal, isBackground});
            return;
        }
        // Local and remote loads are timed under separate tracker calls, which SendDataMessageTask
        // closes by checking isFromCache.
        if (getLoadTracker() != null) {
            if (loadLocal) {
                getLoadTracker().onLocalLoadStart(id, index);
            } else {
                getLoadTracker().onLoadStart(id, index);
            }
        }

        // The session is set before the key is read. SendDataMessageTask compares this key with
        // the current one: if index 2 has key "a" now but "b" when the task runs, it reloads
        // instead of sending.
        cacheManager.setSessionId(sessionId);
        String indexKey = cacheManager.getIndexKey(index);
        cacheManager.loadData(index, id, ext, loadLocal, new ValueCallback2() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onReceiveValue(Object object) {
                JSONObject json = (JSONObject) object;
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, json});
                    return;
                }

                // The result is copied through its string form so the counters are added without
                // changing the object the cache delivered. If copying fails, handleClone is null
                // or partly filled and is still posted.
                JSONObject handleClone = null;
                try {
                    String jsonStr = json.toString();
                    handleClone = new JSONObject(jsonStr);
                    // sumPics is the session's total count; curPicIdx and picIdx both get this
                    // index.
                    handleClone.put("sumPics", ScanTabOcrJsEventHelper.this.cacheManager.getTotalCount(sessionId));
                    handleClone.put("curPicIdx", index);
                    handleClone.put("picIdx", index);
                } catch (Throwable e) {
                    ULog.e("WholeOcrMgr", "Copy json failed");
                }
                // All request arguments travel with the task, so a stale result can be requested
                // again with the same options.
                ThreadManager.postMain(new SendDataMessageTask(ScanTabOcrJsEventHelper.this, index, indexKey, id, sessionId, ext, loadLocal, isBackground, handleClone));
            }
        });
    }

    @Override
    public void postPdfPath(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, text});
            return;
        }
        // Text events use order 0, so the queue keeps only the latest path and replays it first.
        super.postPdfPath(text);
        TextEvent event = new TextEvent(0);
        event.text = text;
        enqueueEvent(event);
    }

    @Override
    protected void onRequestCameraResult(JSONObject data, String sourceId, String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data, sourceId, sessionId});
            return;
        }
        // A missing index reads as -1 and is passed on unchanged.
        int index = data.optInt("index", -1);
        // Reloads the OCR result for this index and source through loader; OcrResultCallback2
        // receives the runnable, which gives it the helper.
        Runnable r = new OcrHelperRef() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this});
                    return;
                }

                ScanTabOcrJsEventHelper.this.loader.load(index, sourceId, new OcrResultCallback2(this));
            }
        };

        // Runs the load at once only when the cache has no data for this index and a loader
        // exists.
        if (!getCacheManager().hasData(index, sourceId) && loader != null) {
            r.run();
        }

        JSONObject ext = data.optJSONObject("ext");
        boolean hardRefresh = data.optBoolean("forceRefresh", false);
        boolean isBackground = data.optBoolean("isBackgroundRequest", false);
        boolean hasExtData = false;
        JSONObject extData = data.optJSONObject("ext");
        if (extData != null && extData.length() > 0) {
            hasExtData = true;
        }

        // With forceRefresh and a non-empty ext, the result is reloaded locally (loadLocal true).
        // With forceRefresh but no ext, the cached entry is removed, OCR runs again if a loader
        // exists, and a remote load follows. Otherwise a normal remote load runs. Example:
        // {forceRefresh:true, ext:{}} counts as no ext, because its length is 0.
        if (hardRefresh) {
            if (hasExtData) {
                loadPictureResult(sourceId, index, sessionId, ext, true, isBackground);
            } else {
                // The session is set first, as loadPictureResult also does, before the entry for
                // this source and index is removed.
                cacheManager.setSessionId(sessionId);
                cacheManager.removeData(sourceId, index);
                if (loader != null) {
                    r.run();
                }

                loadPictureResult(sourceId, index, sessionId, ext, false, isBackground);
            }
        } else {
            loadPictureResult(sourceId, index, sessionId, ext, false, isBackground);
        }
    }

    /**
     * Replayed with its flag by onScanTabPageReady; created in this class only with order 2.
     */
    public static class FlagEvent extends ScanTabOcrJsEventHelper.TaskEvent {
        public boolean flag;

        public FlagEvent(int order) {
            super(order);
        }
    }

    /**
     * Holds the old and new indexes of a page swap; created with order 1.
     */
    public static class IndexRangeEvent extends ScanTabOcrJsEventHelper.TaskEvent {
        public int startIndex;
        public int endIndex;

        public IndexRangeEvent(int order) {
            super(order);
        }
    }

    /**
     * Holds a tab index; created with order 1, so it shares a queue slot with IndexRangeEvent.
     */
    public static class TabEvent extends ScanTabOcrJsEventHelper.TaskEvent {
        public int tab;

        public TabEvent(int order) {
            super(order);
        }
    }

    /**
     * Each method is called from a single override in this class, for example onStop from
     * onEnterEdit; onTabChanged receives 1, 2 or 3.
     */
    public interface TabCallback {
        void onStart();

        void onStop();

        void onTabChanged(int tab);

        void onFinish();

        void onPause();

        int getCurrentTab();

        void onTextChanged(String data);

        void onResume();

        void onReset();

        void onRefresh();

        void onClear();

        void onMessage(String data);

        void onSave();

        void onFlagChanged(boolean adjust);

        void onShow();

        void onHide();
    }

    /**
     * order is both the replay rank and the dedupe key in enqueueEvent: 0 for text, 1 for tab and
     * index range, and 2 for flag, as created in this class.
     */
    public static class TaskEvent {
        protected int order;

        public TaskEvent(int order) {
            this.order = order;
        }
    }

    /**
     * Holds a PDF path passed to postPdfPath; created with order 0.
     */
    public static class TextEvent extends ScanTabOcrJsEventHelper.TaskEvent {
        public String text;

        public TextEvent(int order) {
            super(order);
        }
    }

    /**
     * Static package-level access to the private suppressed flag.
     */
    static boolean isSuppressed(ScanTabOcrJsEventHelper helper) {
        return helper.suppressed;
    }

    static void setSuppressed(ScanTabOcrJsEventHelper helper, boolean suppressed) {
        helper.suppressed = suppressed;
    }

    /** The OCR load of onRequestCameraResult; its result callback reaches this helper through it. */
    abstract class OcrHelperRef implements Runnable {
        final ScanTabOcrJsEventHelper helper = ScanTabOcrJsEventHelper.this;
    }
}
