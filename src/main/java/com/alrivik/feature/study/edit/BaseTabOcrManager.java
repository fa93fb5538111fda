/*
 * Runs the OCR requests of a scan result tab, with separate pending and running queues and a
 * concurrency limit per result type ("pictureword", "table", "pdf", "pdf_origin"). requestOcr
 * drops duplicate requests by a call key, wraps each new request in an AsyncCall and either starts
 * it or parks it in the pending queue. When a call's DocOcrCallback fires, onCallFinished removes
 * its key and running entry and starts more pending calls of that type. The limit depends on
 * batchMode and on the tab type chosen through switchType. The constructor wires the result list
 * model, the JS event helper and the OcrManager to each other.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.dococr.BaseWordOcr;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import appcontext.AppContextHolder;
import crop.jsapi.DetectRequestBuilder;
import ocredit.OcrManager;
import app.study.edit.ResultListModel;
import app.ocr.process.UpdateResultNode;
import app.scan.ocr.PictureWordTabHandler;
import app.scan.ocr.ScanOcrTaskProvider;
import util.StringUtils2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.scan.session.OcrOptions;
import ocrtab.OcrRequest;
import pagecache.PageCacheWriter;
import scansession.ScanSession;

public abstract class BaseTabOcrManager extends BaseWordOcr implements OcrOptions, ScanTabOcrJsEventHelper.TabCallback {
    /**
     * Result node whose picture count comes from the owning OcrOptions, and whose setters add
     * result page extras one key at a time.
     */
    public static class ScanResultBridge extends UpdateResultNode {
        private static transient ISurgeon $surgeonFlag;
        private OcrOptions owner;
        public ScanResultBridge(ResultPageCallback callback, String markdown, int errorNo, int errorMessage,
            int attachWithAd, OcrOptions owner) {
            super(callback, markdown, errorNo, errorMessage, attachWithAd);
            this.owner = owner;
        }
        @Override
        protected int getPicCount() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
            }
            // With an owner set, the count is the owner's page count, for BaseTabOcrManager the
            // item count of its result list; without one the inherited count is used.
            if (owner != null) {
                return owner.getPageCount();
            }
            return super.getPicCount();
        }
        /** Keeps this node's output for the nodes after it (see setEnableCacheOutput). */
        public ScanResultBridge setNeedCache(boolean needCache) {
            setEnableCacheOutput(needCache);
            return this;
        }

        /** The cached image id of the page, passed on to the result page as imageId. */
        public ScanResultBridge setImageId(String imageId) {
            putExtraParam("imageId", imageId);
            return this;
        }

        /** Whether the result page detects the page's edges itself, passed on as autoDetect. */
        public ScanResultBridge setAutoDetect(boolean autoDetect) {
            putExtraParam("autoDetect", autoDetect ? "1" : "0");
            return this;
        }

        /** The tag of the request's source, passed on to the result page as sourceTag. */
        public ScanResultBridge setSourceTag(String sourceTag) {
            putExtraParam("sourceTag", sourceTag);
            return this;
        }

        /**
         * A null value adds nothing, so an unset id or tag never reaches the result page as a key;
         * each call passes a new one-entry map to addExtraParams.
         */
        private void putExtraParam(String key, String value) {
            if (value == null) {
                return;
            }
            HashMap<String, String> extras = new HashMap<>();
            extras.put(key, value);
            addExtraParams(extras);
        }

        /**
         * Does not call super, so apart from the InstrumentAPI dispatch this override runs no
         * code.
         */
        @Override
        protected void openResultPage(final String url, JSONObject jsonObject) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, url, jsonObject});
            }
        }
    }

    /**
     * Result type handed to the ValueCallback2 given to requestOcr; its fields are plain public
     * values set by whoever fills it.
     */
    public static class OcrResult {
        private static transient ISurgeon $surgeonFlag;

        public boolean valid;

        public String text;

        public int count;

        public float[] corners;

        public String title;
    }

    /**
     * One queued OCR request; as an inner class it reads the outer manager's reporter and reports
     * back through onCallFinished, which frees its slot.
     */
    public final class AsyncCall implements Runnable {
        private static transient ISurgeon $surgeonFlag;
        private final OcrRequest request;
        private final ValueCallback2<OcrResult> callback;

        private final ScanOcrTaskProvider pipeline;

        AsyncCall(OcrRequest request, ValueCallback2<OcrResult> callback, ScanOcrTaskProvider pipeline) {
            this.request = request;
            this.callback = callback;
            this.pipeline = pipeline;
        }

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            // The reporter is read when the call starts, not when it was queued, so a later
            // setReporter also covers calls still pending.
            if (reporter != null) {
                reporter.onOcrStart(request.getType(), request.getPageIndex());
            }
            // Fires when the scan finishes: it reports the finish and then releases the call's key
            // and running slot, which in turn may start the next pending call of the same type.
            DocOcrCallback docCallback = (result, msg) -> {
                if (reporter != null) {
                    reporter.onOcrFinish(request.getType(), request.getPageIndex(), result, msg);
                }
                onCallFinished(this);
            };
            // The pipeline gets both callbacks: docCallback for queue bookkeeping and the caller's
            // callback for the OcrResult.
            pipeline.runScan(request, docCallback, callback, reporter);
        }
    }

    /**
     * Most methods first ask InstrumentAPI whether this hook supports their id; if so
     * surgeon$dispatch runs instead and its return value, if any, is returned.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Default concurrency for types outside the current tab, fixed once when the class loads.
     */
    private static final int maxConcurrent;
    /**
     * Pending queue, running queue and call key list, each keyed by result type; only the four
     * types from the constructor have entries.
     */
    private  final Map<String, Deque<AsyncCall>> pendingCalls;
    private  final Map<String, Deque<AsyncCall>> runningCalls;
    private  final Map<String, List<String>> callKeys;
    private PageCacheWriter listener;
    private ScanSession reporter;
    private boolean batchMode;
    protected final String sessionId;

    private final OcrManager ocrManager;

    /**
     * Tab type set by switchType; requests of this type get the higher limit of 5.
     */
    private String currentType;
    private ResultListModel ocrCore;

    protected final CameraConfig ocrEngine;

    protected String scene;

    protected DetectRequestBuilder resultPage;

    /**
     * Default pipeline built in the constructor; queued requests use createPipeline instead, so
     * setResultPage only reaches this one.
     */
    protected ScanOcrTaskProvider pipeline;

    /** Built on first use by {@link #createJsEventHelper()}. */
    private ScanTabOcrJsEventHelper jsEventHelper;

    /** The OCR handlers of the tab, told about the tab's results. */
    private final List<OcrManager> ocrHandlers = new ArrayList<>();


    static {
        int networkType = Network.currentType;
        // Two calls at a time on Wi-Fi, one otherwise; a later network change does not alter the
        // value.
        maxConcurrent = NetworkUtil.isWifi() ? 2 : 1;
    }

    /**
     * Order matters: sessionId is built before the helper receives it, the queues exist before any
     * request, and ocrCore is assigned before the formatter can be asked for a title.
     */
    public BaseTabOcrManager(String scene) {
        pendingCalls = new HashMap<>();
        runningCalls = new HashMap<>();
        callKeys = new HashMap<>();
        batchMode = false;
        ocrEngine = new CameraConfig(AppContextHolder.getApplicationContext());
        // Device id plus the current time in milliseconds, for example "abc_1700000000000", so
        // each manager instance gets its own session id.
        sessionId = StatUtils.getDeviceId() + "_" + System.currentTimeMillis();
        getJsEventHelper().setSessionId(sessionId);
        this.scene = scene;
        // Result page indexes are shown as the title of the matching item in ocrCore.
        getJsEventHelper().setIndexFormatter(new WebResultJsEventHelper.IndexFormatter() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public String format(int index) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    return (String) surgeon.surgeon$dispatch("1", new Object[]{this, index});
                }
                return ocrCore.getItem(index).getResultTitle();
            }
        });
        // Only these four types get queues; a request of any other type finds null for its key
        // list.
        initQueues("pictureword");
        initQueues("table");
        initQueues("pdf");
        initQueues("pdf_origin");

        // The list model, helper and manager point at each other, and the OcrManager is also
        // registered as a result handler.
        ocrCore = new ResultListModel();
        ocrCore.setHelper(getJsEventHelper());
        ocrCore.setTabOcrManager(this);
        ocrManager = new OcrManager(ocrCore, scene);
        ocrManager.setOwner(this);
        addOcrHandler(ocrManager);

        pipeline = new PictureWordTabHandler(ocrEngine, getJsEventHelper(), sessionId, this, scene, resultPage);
    }

    // Office tab pages share their source, so the page index is appended to keep keys apart.
    public String buildCallKey(String key1, String key2, String type, int pageindex, String scene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this, key1, key2, type, Integer.valueOf(pageindex), scene});
        }
        // For example key1 "a" (hash 97), empty key2 (0), type hash T and page 3 give
        // String.valueOf(97 + T) followed by "3"; without the page index all pages of one source
        // would share a key.
        if ("asset_officetab".equals(scene)) {
            return String.valueOf(((TextUtils.isEmpty(key1)) ? 0 : key1.hashCode()) + ((TextUtils.isEmpty(key2)) ? 0 : key2.hashCode()) + type.hashCode()) + String.valueOf(pageindex);
        }

        // Empty or null paths count as 0; the hash sum is an int and wraps on overflow before
        // being turned into a string.
        return String.valueOf(((TextUtils.isEmpty(key1)) ? 0 : key1.hashCode()) + ((TextUtils.isEmpty(key2)) ? 0 : key2.hashCode()) +
                    type.hashCode());
    }

    // Moves the matching call to the front of the queue so it runs next.
    private AsyncCall findCall(Deque<AsyncCall> queue, String callKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (AsyncCall) surgeon.surgeon$dispatch("16", new Object[]{this, queue, callKey});
        }
        // Rebuilds each queued call's key with the same formula; the first match is taken out and
        // put back at the head, so drainPending's pollFirst starts it before older calls.
        Iterator<AsyncCall> iterator = queue.iterator();

        while(iterator.hasNext()) {
            AsyncCall call = iterator.next();
            if (StringUtils2.isEqual(buildCallKey(call.request.getImagePath(), call.request.getImageUrl(), call.request.getType(), call.request.getPageIndex(), call.request.getScene()), callKey)) {
                iterator.remove();
                queue.addFirst(call);
                return call;
            }
        }

        return null;
    }

    /**
     * Called from synchronized requestOcr; if the type has a free slot the call is marked running
     * and run at once, otherwise it waits in the pending queue.
     */
    private void enqueue(AsyncCall call) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, call});
        } else if (getRunningCalls(call.request.getType()).size() < maxConcurrencyOf(call.request.getType())) {
            getRunningCalls(call.request.getType()).add(call);
            call.run();
        } else {
            getPendingCalls(call.request.getType()).add(call);
        }
    }

    /**
     * The key is rebuilt from the request so it matches the one added in requestOcr; removing it
     * lets the same image be requested again later.
     */
    private synchronized void onCallFinished(AsyncCall call) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, call});
        } else if (call != null) {
            String ckey = buildCallKey(call.request.getImagePath(), call.request.getImageUrl(), call.request.getType(), call.request.getPageIndex(), call.request.getScene());
            this.getCallKeys(call.request.getType()).remove(ckey);
            this.getRunningCalls(call.request.getType()).remove(call);
            this.drainPending(call.request.getType());
        }
    }

    /**
     * For example with Wi-Fi and currentType "pdf": pdf 5, pdf_origin 5, pictureword 2, table 0;
     * in batch mode pictureword, pdf and pdf_origin get 2 and table 0, whatever the current type.
     */
    private int maxConcurrencyOf(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return ((Integer) surgeon.surgeon$dispatch("20", new Object[]{this, type})).intValue();
        } else if (this.batchMode) {
            if (!StringUtils2.isEqual(type, "pictureword") && !StringUtils2.isEqual(type, "pdf") && !StringUtils2.isEqual(type, "pdf_origin")) {
                return 0;
            } else {
                return maxConcurrent;
            }
        } else if (StringUtils2.isEqual(type, this.currentType)) {
            return 5;
        } else if (StringUtils2.isEqual(type, "pdf_origin") && StringUtils2.isEqual(this.currentType, "pdf")) {
            return 5;
        } else if (!StringUtils2.isEqual(type, "pictureword") && !StringUtils2.isEqual(type, "pdf") && !StringUtils2.isEqual(type, "pdf_origin")) {
            return 0;
        } else {
            return maxConcurrent;
        }
    }

    /**
     * Returns null for types without queues; callers do not check for it.
     */
    private Deque<AsyncCall> getPendingCalls(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Deque) surgeon.surgeon$dispatch("10", new Object[]{this, type});
        } else {
            return (Deque)this.pendingCalls.get(type);
        }
    }

    private List<String> getCallKeys(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (List) surgeon.surgeon$dispatch("9", new Object[]{this, type});
        } else {
            return (List)this.callKeys.get(type);
        }
    }

    private Deque<AsyncCall> getRunningCalls(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Deque) surgeon.surgeon$dispatch("11", new Object[]{this, type});
        } else {
            return (Deque)this.runningCalls.get(type);
        }
    }

    /**
     * Calling this again for a type replaces its queues and keys with empty ones, dropping
     * anything queued.
     */
    private void initQueues(final String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, type});
        } else {
            ArrayDeque<AsyncCall> pendingQueue = new ArrayDeque<>();
            this.pendingCalls.put(type, pendingQueue);
            ArrayDeque<AsyncCall> runningQueue = new ArrayDeque<>();
            this.runningCalls.put(type, runningQueue);
            ArrayList<String> keys = new ArrayList<>();
            this.callKeys.put(type, keys);
        }

    }

    // Starts pending calls of the given type until its concurrency limit is reached.
    private synchronized void drainPending(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, type});
            return;
        }
        // Also returns when the limit is 0, leaving those calls pending.
        if (getRunningCalls(type).size() >= maxConcurrencyOf(type)) {
            return;
        }
        while (!getPendingCalls(type).isEmpty()) {
            AsyncCall call = getPendingCalls(type).pollFirst();
            getRunningCalls(type).add(call);
            call.run();
            // The limit is checked again after each start, since running the call does not return
            // a count.
            if (getRunningCalls(type).size() >= maxConcurrencyOf(type)) {
                return;
            }
        }
    }

    /** The result page's JS event helper of this tab, created on first use. */
    public synchronized ScanTabOcrJsEventHelper getJsEventHelper() {
        // The cast requires a subclass override of createJsEventHelper to return a
        // ScanTabOcrJsEventHelper, otherwise a ClassCastException is thrown here.
        if (jsEventHelper == null) {
            jsEventHelper = (ScanTabOcrJsEventHelper) createJsEventHelper();
        }
        return jsEventHelper;
    }

    /** The result page callback the tab's OCR tasks report to: the tab's JS event helper. */
    protected ResultPageCallback getResultPageConfig() {
        return getJsEventHelper();
    }

    /**
     * Null and handlers already in the list, by equals, are ignored.
     */
    protected void addOcrHandler(OcrManager handler) {
        if (handler != null && !ocrHandlers.contains(handler)) {
            ocrHandlers.add(handler);
        }
    }

    public ResultListModel getOcrCore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ResultListModel) surgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            return this.ocrCore;
        }
    }

    /** The id of this manager's OCR session. */
    public String getSessionId() {
        return sessionId;
    }

    public OcrManager getOcrManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (OcrManager) surgeon.surgeon$dispatch("23", new Object[]{this});
        } else {
            return this.ocrManager;
        }
    }

    /**
     * Called once for each new request, giving the pipeline that AsyncCall hands the request to.
     */
    protected abstract ScanOcrTaskProvider createPipeline(String type);

    /**
     * Only changes limits for calls queued or finished later; pending calls are not started here.
     */
    public void enableBatchMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            this.batchMode = true;
        }
    }

    /**
     * Leaves batch mode and starts as many pending calls of the new current type as its limit of 5
     * allows.
     */
    public void switchType(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, type});
        } else {
            this.batchMode = false;
            // "excel" maps to "table", "pdf" stays "pdf", and every other value, null included,
            // becomes "pictureword".
            this.currentType = StringUtils2.isEqual(type, "excel") ? "table" : (StringUtils2.isEqual(type, "pdf") ? "pdf" : "pictureword");
            this.drainPending(this.currentType);
        }

    }

    public void setListener(PageCacheWriter listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, listener});
        } else {
            this.listener = listener;
            // The OcrManager gets the same listener, so both write through one PageCacheWriter.
            ocrManager.setListener(listener);
        }
    }

    protected void setResultPage(DetectRequestBuilder detectRequestBuilder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, detectRequestBuilder});
        } else {
            this.resultPage = detectRequestBuilder;
            // Only the default pipeline is updated; pipelines already made by createPipeline keep
            // their own config.
            if (pipeline != null) {
                pipeline.setScanConfig(detectRequestBuilder);
            }
        }
    }

    public void setReporter(ScanSession reporter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, reporter});
        } else {
            this.reporter = reporter;
            // The helper gets the same reporter, so result page events and queue events go to one
            // ScanSession.
            getJsEventHelper().setReporter(reporter);
        }
    }

    /**
     * A request with neither image url nor path is ignored; one whose key is already known does
     * not enqueue again and its callback is not kept.
     */
    public synchronized void requestOcr(OcrRequest request, ValueCallback2<OcrResult> callback, boolean addFirst) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, request, callback, addFirst});
        } else {
            request.getPageIndex();
            request.getImageUrl();

            if (TextUtils.isEmpty(request.getImageUrl()) && TextUtils.isEmpty(request.getImagePath())) {
                return;
            }

            // The key uses this manager's scene, and the key list holds it until the call
            // finishes.
            String key = buildCallKey(request.getImagePath(), request.getImageUrl(), request.getType(), request.getPageIndex(), this.scene);
            if (this.getCallKeys(request.getType()).contains(key)) {
                // With addFirst the queued call is moved ahead and takes the new request's
                // vertexes, points, tags and reset action; a call already running is not found in
                // the pending queue and stays unchanged.
                if (addFirst) {
                    AsyncCall existed = findCall(this.getPendingCalls(request.getType()), key);
                    if (existed != null) {
                        float[] vertexes = request.getVertexes();
                        float[] pts = request.getPoints();
                        List<String> tags = request.getTags();
                        String contentResetAction = request.getContentResetAction();
                        ISurgeon surgeon2 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon2, "15")) {
                            surgeon2.surgeon$dispatch("15", new Object[]{this, existed, vertexes, pts, tags, contentResetAction});
                        } else if (existed.request != null) {
                            existed.request.setVertexes(vertexes);
                            existed.request.setPoints(pts);
                            existed.request.setTags(tags);
                            existed.request.setContentResetAction(contentResetAction);
                        }
                    }
                }

            } else {
                // The key is recorded before enqueue so a repeat request arriving while this one
                // is queued or running is caught.
                this.getCallKeys(request.getType()).add(key);
                enqueue(new AsyncCall(request, callback, this.createPipeline(request.getType())));
            }
        }
    }

    /**
     * These tab lifecycle callbacks do nothing, so hiding, pausing or stopping the tab leaves the
     * queues running.
     */
    @Override
    public void onHide() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Also the picture count ScanResultBridge reports when this manager is its owner.
     */
    @Override
    public int getPageCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (Integer) surgeon.surgeon$dispatch("22", new Object[]{this});
        } else {
            return this.ocrCore != null ? this.ocrCore.getItemCount() : 0;
        }
    }

    /**
     * Each call builds a new helper with this manager as its TabCallback; getJsEventHelper keeps
     * the first one.
     */
    protected ResultPageCallback createJsEventHelper() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ResultPageCallback) surgeon.surgeon$dispatch("7", new Object[]{this});
        } else {
            ScanTabOcrJsEventHelper helper = new ScanTabOcrJsEventHelper();
            helper.setCallback(this);
            return helper;
        }
    }

    @Override
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this});
        } else {
            super.release();
            // Under the manager's lock, so no request or finished call changes the queues
            // meanwhile; only pending calls are cleared, running calls and call keys stay, and any
            // Throwable from clearing is swallowed.
            synchronized (this) {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "25")) {
                    surgeon2.surgeon$dispatch("25", new Object[]{this});
                } else {
                    try {
                        for (Deque deque : pendingCalls.values()) {
                            deque.clear();
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }

    /**
     * What a reload of one result page gave back to the web result page's loader callback; the
     * page's results themselves reach it through the result nodes.
     */
    public static class LoadResult {
    }
}
