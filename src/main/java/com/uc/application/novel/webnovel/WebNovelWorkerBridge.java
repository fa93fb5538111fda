/*
 * Bridges a native novel reader and a JavaScript worker. Outgoing requests are dispatched as
 * JsSdkBridge events to the APP_WORKER target. Worker messages come back through
 * handleWorkerRequest, for worker-initiated actions such as opening a reader, and through
 * handleWorkerCallback, for replies. Chapter data requests go through per-reader, per-action FIFO
 * queues of RequestTask: sendGetNovelData enqueues a task or merges it by request key,
 * executeRequestQueue starts only the head task, and each worker reply, timeout or cancellation
 * re-enters the queue so the next head can run. Exit and status requests instead keep one-shot
 * callbacks keyed by a random UUID reqId, and one shared instance holds all queues and callback
 * maps.
 */
package com.uc.application.novel.webnovel;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.pelvedor.ChatEntryManager;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import weakref.CollectionUtils;
import account.listener.DataListener;
import jsapi.JsApiCallback;
import quark.novel.util.NovelLogger;
import openentry.OpenEntryHelper;
import reader.business.ReaderBusinessController;
import app.novel.shelf.ShelfReaderOpener;
import readerstat.ReaderStatistics;
import locator.ServiceLocator;
import util.StringUtils2;
import app.reader.webnovel.WebNovelDataCallback;
import app.reader.webnovel.WebNovelDataParser;
import app.reader.webnovel.WebNovelUtils;
import novel.ContentResult;

import org.json.JSONException;
import org.json.JSONObject;

/* 
 * 网页小说主worker调用类
 */
public class WebNovelWorkerBridge {

    /**
     * Priority 0 leaves a task where it was appended; executeRequestQueue moves priority 2 to the
     * head and priority 1 to the second slot.
     */
    public static final int DEFAULT_PRIORITY = 0; //普通优先级
    /**
     * Pending exitReadMode callbacks keyed by the UUID reqId sent to the worker; an entry is
     * removed and run once when the worker answers with that reqId.
     */
    private final Map<String, Runnable> exitCallbacks = new ConcurrentHashMap<>();
    /**
     * Same scheme as exitCallbacks, for tempExitReadMode; only non-null callbacks are stored.
     */
    private final Map<String, Runnable> tempExitCallbacks = new ConcurrentHashMap<>();
    /**
     * Worker instance found lazily by getWorkerId; it stays null until ChatEntryManager reports
     * one.
     */
    private PLWInstance workerInstance;
    /**
     * getGlobalStatus callbacks keyed by reqId; an entry is removed on any reply with that reqId
     * but invoked only when the reply code is 0, and no timeout clears entries that never get a
     * reply.
     */
    private final Map<String, ValueCallback<Boolean>> globalStatusCallbacks = new ConcurrentHashMap<>();
    /**
     * Static map from readerId to the reader's business controller, filled by notifyReaderCreate
     * and cleared per reader by closeReader; RequestTask reads it to attach the controller to
     * response statistics.
     */
    private final static Map<String, ReaderBusinessController> readerCallbacks = new ConcurrentHashMap<>();

    //阅读器下的请求队列
    private final Map<String, LinkedHashMap<String, LinkedList<RequestTask>>> requestQueues = new ConcurrentHashMap<>();
    // 请求序号
    private volatile int requestSeq = 0;

    /**
     * Book id of the last web novel opened from the shelf; openReader substitutes it for the
     * hashed id when the two match ignoring case.
     */
    private static String currentBookId;

    /**
     * The JVM initialises this holder's static field the first time getInstance touches it, so the
     * single bridge is created lazily.
     */
    static class InstanceHolder {
        static WebNovelWorkerBridge instance = new WebNovelWorkerBridge();
    }

    private WebNovelWorkerBridge() {
    }

    /**
     * Returns the one shared bridge that owns all queues and callback maps.
     */
    public static WebNovelWorkerBridge getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Handles messages the worker initiates. "openReader" validates the payload, derives a catalog
     * URL and book id, and opens the reader; "updateChapterInfo" either completes a pending
     * getChapterInfo task or forwards parsed data to the DataListener. Null input and other
     * actions are ignored.
     */
    public void handleWorkerRequest(WebNovelJsApi.NativeRequest param) {
        if (param == null) {
            return;
        }
        String action = param.getAction();
        if ("openReader".equals(action)) {
            JSONObject data = param.getPayload().optJSONObject("data");
            String pageUrl = param.getPayload().optString("pageUrl");
            JsApiCallback jsApiCallback = param.getResponder();
            try {
                JSONObject result = new JSONObject();
                // Every result sent back to the JS caller echoes the request's reqId so the caller
                // can match it.
                result.put("reqId", param.getReqId());
                // Missing data answers code -1 to both the caller and statistics; missing bookInfo
                // uses -2 for both.
                if (data == null) {
                    result.put("code", -1);
                    sendOkResult(jsApiCallback, result);
                    ToastManager.getInstance().showToast("打开网页小说阅读器失败, data缺失", 1);
                    ReaderStatistics.onOpenResult(param.getPayload(), false, -1, false);
                    return;
                }
                JSONObject bookInfo = data.optJSONObject("bookInfo");
                if (bookInfo == null) {
                    result.put("code", -2);
                    sendOkResult(jsApiCallback, result);
                    ToastManager.getInstance().showToast("打开网页小说阅读器失败, bookInfo缺失", 1);
                    ReaderStatistics.onOpenResult(param.getPayload(), false, -2, false);
                    return;
                }
                // The whole payload is parsed, not only data; bookInfo is checked just for
                // presence.
                WebNovelDataResponse response = WebNovelDataParser.parseResponse(param.getPayload());
                ContentResult contentResult = response.getWebNovelData();
                // Content that fails to parse is reported to the caller as -1 but to statistics as
                // -4.
                if (contentResult == null) {
                    result.put("code", -1);
                    sendOkResult(jsApiCallback, result);
                    ToastManager.getInstance().showToast("打开网页小说阅读器失败, 解析数据出错", 1);
                    ReaderStatistics.onOpenResult(param.getPayload(), false, -4, false);
                    return;
                }
                String openEntry = OpenEntryHelper.getOpenEntry(param.getPayload());
                String catalogUrl = null;
                String bookId = null;
                // Response code 10 skips catalog and book id derivation, so the reader opens with
                // both null.
                if (response.getCode() != 10) {
                    catalogUrl = WebNovelUtils.getChapterBaseUrl(contentResult);
                    if (!TextUtils.isEmpty(catalogUrl)) {
                        // The book id is derived from the catalog URL through hashUrlDirectory,
                        // the same derivation updateChapterInfo applies below.
                        bookId = WebNovelUtils.hashUrlDirectory(catalogUrl);
                        // From the bookshelf, the stored shelf id wins when it equals the hash
                        // ignoring case, e.g. hash "ab12" with currentBookId "AB12" yields "AB12".
                        if ("bookshelf".equals(openEntry) && bookId.equalsIgnoreCase(WebNovelWorkerBridge.currentBookId)) {
                            bookId = WebNovelWorkerBridge.currentBookId;
                        }
                        NovelLogger.log("WebNovelWorkerBridge", "handleOpenDalmeRia -> catalogUrl=" + catalogUrl + " bookId=" + bookId + " openEntry=" + openEntry + " pageUrl=" + response.getPageUrl());
                    } else {
                        // An empty catalog URL leaves bookId null but still opens the reader; only
                        // a statistics event and a log record it.
                        ReaderStatistics.onCatalogEmpty(param.getPayload());
                        NovelLogger.log("WebNovelWorkerBridge", "handleOpenDalmeRia -> catalogUrl is empty -> pageUrl=" + response.getPageUrl());
                    }
                }

                String webviewId = param.getPayload().optString("webviewId");
                // A missing "ts" becomes 0.
                long startTs = param.getPayload().optLong("ts", 0);

                // Saved even when bookId is null, as with code 10 or an empty catalog URL.
                OpenEntryHelper.saveBookId(param.getPayload(), bookId);

                OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
                builder.setBookId2(bookId);
                builder.setFrom2(openEntry);
                builder.setUniqueCatalogUrl2(catalogUrl);
                builder.setType(2);
                builder.setNativeWebDalmeRia(true);
                builder.setExtraInfo2(param.getPayload());
                builder.setStartTs(startTs);
                // No success reply is sent here; result, responder and webview id are handed to
                // ReaderOpenCallback.
                builder.setOpenCallback(new ReaderOpenCallback(this, result, jsApiCallback, webviewId));
                OpenReaderConfig readerConfig = new OpenReaderConfig(builder);
                new ShelfReaderOpener().openReader(readerConfig);
                // Counted as a successful open as soon as openReader returns, before any open
                // callback fires.
                ReaderStatistics.onOpenResult(param.getPayload(), true, 0, false);
            } catch (Throwable e) {
                // Any exception, from JSON puts or from opening the reader, is reported as
                // UNKNOWN_ERROR; without a responder nothing is sent.
                if (jsApiCallback != null) {
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception");
                    jsApiCallback.onResult(result);
                }
            }
        } else if ("updateChapterInfo".equals(action)) {
            String readerId = param.getPayload().optString("readerId");
            // Without a readerId there is no queue to match, so the update is dropped.
            if (TextUtils.isEmpty(readerId)) {
                return;
            }
            //有对应的章节信息请求任务时按其响应处理，否则直接通知数据监听
            if (isTaskComplete(param.getPayload())) {
                // Only complete updates get here (an explicit allExtractDone false with a non-zero
                // code is ignored); the task is looked up by this message's reqId, which matches
                // its own id or a retry suffix like "5_2".
                RequestTask requestTask = findMatchingTask(readerId, "getChapterInfo", param.getReqId());
                if (requestTask != null) {
                    try {
                        JSONObject originParams = param.getPayload();
                        // Rewriting the payload's action makes dispatchWorkerResponse search the
                        // getChapterInfo sub-queue and treat this as that request's reply; the
                        // payload object itself is changed.
                        originParams.put("action", "getChapterInfo");
                        WebNovelJsApi.NativeRequest nativeRequest = new WebNovelJsApi.NativeRequest(param.getReqId(), "getChapterInfo", originParams, null);
                        dispatchWorkerResponse(nativeRequest);
                        Objects.toString(nativeRequest.getPayload());
                    } catch (Exception e) {
                        // ignore
                    }
                } else {
                    // With no pending task the update is handled as unsolicited data.
                    WebNovelDataResponse response = WebNovelDataParser.parseResponse(param.getPayload());
                    // The data listener is notified only when the summary has both a catalogUrl
                    // and a bookId.
                    // The catalog URL and book id are derived from the content as openReader does.
                    String summaryCatalogUrl = response == null ? null : WebNovelUtils.getChapterBaseUrl(response.getWebNovelData());
                    // A null response, content or summary skips the notification silently.
                    if (response != null && response.getWebNovelData() != null && response.getWebNovelData().getSummary() != null
                        && !TextUtils.isEmpty(summaryCatalogUrl) && !TextUtils.isEmpty(WebNovelUtils.hashUrlDirectory(summaryCatalogUrl))) {
                        Objects.toString(param.getPayload());
                        // The listener is resolved through ServiceLocator on each notification.
                        DataListener dataListener = ServiceLocator.get(DataListener.class);
                        dataListener.onDataLoaded(readerId, response.getWebNovelData());
                    }
                }
            }
        }
    }

    /**
     * Handles worker replies. Chapter actions go to the request queues, while the other three
     * known actions remove a one-shot callback by reqId, so a late or repeated reply finds
     * nothing. Timeouts and suspensions from RequestTask also arrive here as synthetic replies.
     */
    public void handleWorkerCallback(WebNovelJsApi.NativeRequest param) {
        if (param == null) {
            return;
        }
        String action = param.getAction();
        // Synthetic replies for any action name other than those listed here are ignored.
        if ("getChapterInfo".equals(action) || "getChapterList".equals(action)) {
            dispatchWorkerResponse(param);
        } else if("exitReadMode".equals(action)) {
            String reqId = param.getReqId();
            // Get-then-remove means a reply with an unknown or already-used reqId does nothing.
            if (!TextUtils.isEmpty(reqId) && exitCallbacks.get(reqId) != null) {
                Runnable callback = exitCallbacks.remove(reqId);
                if (callback != null) {
                    int code = param.getPayload().optInt("code", -1000);
                    String msg = param.getPayload().optString("msg");
                    callback.run();
                }
            }
        } else if ("tempExitReadMode".equals(action)) {
            String reqId = param.getReqId();
            if (!TextUtils.isEmpty(reqId) && tempExitCallbacks.get(reqId) != null) {
                Runnable callback = tempExitCallbacks.remove(reqId);
                if (callback != null) {
                    int code = param.getPayload().optInt("code", -1000);
                    String msg = param.getPayload().optString("msg");
                    callback.run();
                }
            }
        } else if  ("getGlobalStatus".equals(action)) {
            String reqId = param.getReqId();
            if (!TextUtils.isEmpty(reqId) && globalStatusCallbacks.get(reqId) != null) {
                ValueCallback<Boolean> callback = globalStatusCallbacks.remove(reqId);
                if (callback != null) {
                    int code = param.getPayload().optInt("code", -1000);
                    // A non-zero or missing code (defaulting to -1000) drops the callback without
                    // calling it.
                    if (code == 0) {
                        String globalStatus = param.getPayload().optString("globalStatus", "");
                        // Only the exact string "1" means horizontal reading; any other value,
                        // including a missing field, gives false.
                        boolean isHorizontalRead = TextUtils.equals(globalStatus, "1");
                        callback.onReceiveValue(isHorizontalRead);
                    }
                }
            }
        }
    }

    /**
     * Asks the worker to leave read mode and runs callback when it answers with the same UUID
     * reqId; a RequestTimeoutTask with that reqId is posted with a 1000 ms delay.
     */
    public void exitReadMode(String readerId, String pageUrl, Runnable callback) {
        try {
            JSONObject params = new JSONObject();
            String reqId = UUID.randomUUID().toString();
            params.put("reqId", reqId);
            params.put("readerId", readerId);
            params.put("pageUrl", pageUrl);
            params.put("action", "exitReadMode");
            // Registered before dispatching so that a fast reply can still find it.
            exitCallbacks.put(reqId, callback);
            try {
                String action = params.optString("action");
                // The timestamp is added just before dispatch, so it reflects send time.
                params.put("ts", System.currentTimeMillis());
                String paramsStr = params.toString();  //json序列化
                JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "EVT_Global_On_NativeReader_Request_To_Worker", params);
            } catch (JSONException ex1) {
                //ignore
            }
            // Scheduled even if dispatch threw a JSONException.
            ThreadManager.postDelayed(2, new RequestTimeoutTask(this, reqId, "exitReadMode", pageUrl), 1000L); // 1 s 超时
        } catch (Exception e) {
        }
    }

    /**
     * Same protocol as exitReadMode for a temporary exit; a null callback is not registered, so
     * the reply is then ignored.
     */
    public void tempExitReadMode(String readerId, String pageUrl, Runnable callback) {
        try {
            JSONObject params = new JSONObject();
            String reqId = UUID.randomUUID().toString();
            params.put("reqId", reqId);
            params.put("readerId", readerId);
            params.put("pageUrl", pageUrl);
            params.put("action", "tempExitReadMode");
            if (callback != null) {
                tempExitCallbacks.put(reqId, callback);
            }
            try {
                String action = params.optString("action");
                params.put("ts", System.currentTimeMillis());
                String paramsStr = params.toString();  //json序列化
                JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "EVT_Global_On_NativeReader_Request_To_Worker", params);
            } catch (JSONException ex1) {
                //ignore
            }
            ThreadManager.postDelayed(2, new RequestTimeoutTask(this, reqId, "tempExitReadMode", pageUrl), 1000L); // 1 s 超时
        } catch (Exception e) {
        }
    }

    /**
     * Queries the worker's global reading status and passes true to callback only for a successful
     * reply whose globalStatus is "1". No timeout is scheduled, so without a reply the callback is
     * never invoked.
     */
    public void getGlobalStatus(@NonNull String readerId, String pageUrl, ValueCallback<Boolean> callback) {
        try {
            JSONObject params = new JSONObject();
            String reqId = UUID.randomUUID().toString();
            params.put("reqId", reqId);
            params.put("readerId", readerId);
            params.put("pageUrl", pageUrl);
            params.put("action", "getGlobalStatus");
            globalStatusCallbacks.put(reqId, callback);
            try {
                String action = params.optString("action");
                params.put("ts", System.currentTimeMillis());
                String paramsStr = params.toString();  //json序列化
                JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "EVT_Global_On_NativeReader_Request_To_Worker", params);
            } catch (JSONException ex1) {
                //ignore
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns getBundleRel() of the first worker instance registered under "globalvctranscode" and
     * caches that instance; returns "" while none exists, retrying the lookup on each call.
     */
    public String getWorkerId() {
        if (workerInstance == null) {
            List<PLWInstance> instances = ChatEntryManager.getInstance().getInstances("globalvctranscode");
            if (!CollectionUtils.isEmpty(instances)) {
                workerInstance = instances.get(0);
            }
        }
        if (workerInstance != null) {
            return workerInstance.getBundleRel();
        }
        return "";
    }

    /**
     * Tears down a reader: drops its controller, records the close, tells the worker it
     * disconnected, and clears its queues 500 ms later, so replies arriving in that window can
     * still reach their tasks before the rest are finished with -1002.
     */
    public void closeReader(String readerId, String pageUrl) {
        if (readerCallbacks != null) {
            readerCallbacks.remove(readerId);
        }
        ReaderStatistics.onReaderClose(readerId);
        ThreadManager.postDelayed(2, () -> cancelAllTasks(readerId), 500L);
        notifyReaderDisconnect(readerId);
    }

    /**
     * Announces a reader to the worker with only its id.
     */
    public void createReader(@NonNull String readerId) {
        notifyReaderCreate(readerId, null, null);
    }

    /**
     * Announces a reader with context from its open config and registers its controller for
     * statistics.
     */
    public void createReaderWithConfig(@NonNull String readerId, @NonNull OpenReaderConfig readerConfig,
                                       ReaderBusinessController readerBusinessController) {
        notifyReaderCreate(readerId, readerConfig, readerBusinessController);
    }


    /**
     * Sends only the disconnect event; unlike closeReader it leaves queues and the controller in
     * place.
     */
    public void disconnectReader(@NonNull String readerId) {
        notifyReaderDisconnect(readerId);
    }

    /**
     * Remembers the book id of a web novel opened from the shelf for a later bookshelf openReader;
     * other items leave the stored id unchanged.
     */
    public void onShelfItemOpen(ShelfItem item) {
        if (item == null) {
            return;
        }
        if (item.isWebNovel()) {
            currentBookId = item.getBookId();
        }
    }

    /**
     * Routes a chapter reply to its queued task, then posts a queue run for the same reader and
     * action. The reply's reqId, held in a variable named readerId, is matched against task ids,
     * while the payload's readerId and action select the queue.
     */
    private void dispatchWorkerResponse(@NonNull WebNovelJsApi.NativeRequest param) {
        String readerId = param.getReqId();
        JSONObject json = param.getPayload();
        String rId = json.optString("readerId");
        String action = json.optString("action");
        RequestTask task = findMatchingTask(rId, action, readerId);
        if (task != null) {
            // An incomplete first-chapter reply is partial: the task keeps waiting, its timeout
            // stays armed, and the queue is not advanced.
            if (task.directOpenFirstChapter && !isTaskComplete(json)) {
                return;
            }
            // onResponse may leave the task at the head for another attempt when the code is
            // non-zero and fewer than three attempts were made.
            task.onResponse(json);
        }
        //结束任务之后开始处理后面的任务
        ThreadManager.post(() -> executeRequestQueue(WebNovelWorkerBridge.this, rId, action, null, DEFAULT_PRIORITY));
    }

    //非章节信息类请求、请求成功或已全部提取完成时视为完成
    private boolean isTaskComplete(@NonNull JSONObject json) {
        // Since && binds tighter than ||, any action other than the two chapter ones is complete,
        // and chapter ones are complete when code is 0 or allExtractDone is true; a missing
        // allExtractDone counts as true.
        String action = json.optString("action");
        int code = json.optInt("code", -1000);
        boolean allExtractDone = json.optBoolean("allExtractDone", true);
        return !TextUtils.equals(action, "getChapterInfo") && !TextUtils.equals(action, "updateChapterInfo")
                || code == 0 || allExtractDone;
    }

    /**
     * Returns the first queued task whose reqId equals url or prefixes it followed by "_",
     * matching retry suffixes: task "5" matches "5" and "5_3" but not "50_1". The url parameter
     * holds a request id; null when nothing matches.
     */
    private RequestTask findMatchingTask(String readerId, String action, String url) {
        LinkedHashMap<String, LinkedList<RequestTask>> readerQueue = requestQueues.get(readerId);
        if (readerQueue != null) {
            LinkedList<RequestTask> subQueue = readerQueue.get(action);
            if (subQueue != null) {
                for (RequestTask requestTask : subQueue) {
                    if (url.equals(requestTask.getReqId()) || url.startsWith(requestTask.getReqId() + "_")) {
                        return requestTask;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finishes every task of the reader with -1002 so each callback still gets a result, then
     * empties that reader's action map, all on a posted task; an empty readerId does nothing.
     */
    public void cancelAllTasks(String readerId) {
        Log.e("WebNovelWorkerBridge", "取消当前阅读器所有任务开始 -> readerId=" + readerId);
        if (TextUtils.isEmpty(readerId)) {
            return;
        }
        ThreadManager.post(() -> {

            LinkedHashMap<String, LinkedList<RequestTask>> readerQueue = requestQueues.get(readerId);
            if (readerQueue == null || readerQueue.isEmpty()) {
                return;
            }
            for (Map.Entry<String, LinkedList<RequestTask>> queueEntry : readerQueue.entrySet()) {
                LinkedList<RequestTask> requestQueue = queueEntry.getValue();
                if (requestQueue != null) {
                    for (RequestTask task : requestQueue) {
                        if (task != null) {
                            // finish skips callbacks for tasks already done, so completed tasks do
                            // not report twice.
                            task.finish(-1002, "cancel task");
                        }
                    }
                }
            }
            // The reader's entry stays in requestQueues as an empty map, which sendGetNovelData
            // reuses.
            readerQueue.clear();
            Log.e("WebNovelWorkerBridge", "取消当前阅读器所有任务完成 -> readerId=" + readerId);
        });
    }

    /**
     * Sends the create event with readerId, adding contextId and extraParams when the config
     * carries a JSONObject extraInfo; extraParams go out only when that info's code is 0 or 10.
     */
    private void notifyReaderCreate(@NonNull String readerId, @Nullable OpenReaderConfig readerConfig,
                                    @Nullable ReaderBusinessController readerBusinessController) {
        try {
            JSONObject readerInfo = new JSONObject();
            readerInfo.put("readerId", readerId);
            // createReader passes a null config, so only the id is sent.
            if (readerConfig != null && readerConfig.getExtraInfo() instanceof JSONObject) {
                String contextId = ((JSONObject) readerConfig.getExtraInfo()).optString("contextId");
                JSONObject extraInfo = (JSONObject) readerConfig.getExtraInfo();
                JSONObject extraParams = null;
                if (extraInfo != null) {
                    int code = extraInfo.optInt("code", -1000);
                    if (code == 0 || code == 10) {
                        extraParams = extraInfo.optJSONObject("extraParams");
                    }
                }
                if (extraParams != null) {
                    readerInfo.put("extraParams", extraParams);
                }
                if (!TextUtils.isEmpty(contextId)) {
                    readerInfo.put("contextId", contextId);
                }
                // The controller is stored only in this JSONObject case; remove then put replaces
                // any earlier controller for the same reader.
                if (readerBusinessController != null && readerCallbacks != null) {
                    readerCallbacks.remove(readerId);
                    readerCallbacks.put(readerId, readerBusinessController);
                }

            }
            String paramsStr = readerInfo.toString();
            JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "UCEVT_Global_On_Native_Reader_Create", readerInfo);
            // Recorded only after dispatch returns without throwing.
            ReaderStatistics.onReaderCreate(readerId);
        } catch (Throwable e) {
        }
    }

    /**
     * Tells the worker the reader is gone; any error is swallowed.
     */
    private void notifyReaderDisconnect(@NonNull String readerId) {
        try {
            JSONObject readerInfo = new JSONObject();
            readerInfo.put("readerId", readerId);
            String paramsStr = readerInfo.toString();
            JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "UCEVT_Global_On_Native_Reader_Disconnect", readerInfo);
        } catch (Throwable e) {
        }
    }

    /**
     * Wraps the object in an OK JSApiResult; a null responder means no reply.
     */
    private void sendOkResult(JsApiCallback responder, JSONObject jsonObject) {
        if (responder != null) {
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
            responder.onResult(result);
        }
    }

    /**
     * Static entry for other classes in this package to send an OK result through a given bridge.
     */
    static void forwardJsResult(WebNovelWorkerBridge webNovelWorkerBridge, JsApiCallback jsApiCallback, JSONObject resObj) {
        webNovelWorkerBridge.sendOkResult(jsApiCallback, resObj);
    }

    /**
     * Exposes the static controller map to RequestTask for statistics.
     */
    static Map getReaderCallbacks() {
        return readerCallbacks;
    }

    /**
     * Queues a data request for a reader and action and posts a queue run. The reqId comes from
     * the sequence counter and is written into params; if a live task with the same requestKey is
     * queued, the callback joins it and one worker reply serves both callers. params is kept by
     * the task and rewritten on each attempt.
     */
    public static void sendGetNovelData(WebNovelWorkerBridge worker, final String actionName, final JSONObject params, final int priority, final String readerId, final String requestKey, final WebNovelDataCallback callback) {
        Log.e("WebNovelWorkerBridge", "sendGetNovelDataMessage -> start, action=" + actionName + " requestJson" + params + " priority=" + priority);
        // 生成唯一的请求ID
        final String reqId = String.valueOf(worker.requestSeq++);
        try {
            // Written before the duplicate check, so params of a merged request also get a reqId
            // that is never sent.
            params.put("reqId", reqId);
        } catch (JSONException jsonException) {
            //ignore
        }
        // 获取或创建阅读器请求队列
        LinkedHashMap<String, LinkedList<RequestTask>> readerQueue = worker.requestQueues.get(readerId);
        if (readerQueue == null) {
            readerQueue = new LinkedHashMap<>();
            worker.requestQueues.put(readerId, readerQueue);
        }

        // 获取或创建对应action的子队列
        LinkedList<RequestTask> requestQueue = readerQueue.get(actionName);
        if (requestQueue == null) {
            requestQueue = new LinkedList<>();
            readerQueue.put(actionName, requestQueue);
        }
        final LinkedList<RequestTask> finalRequestQueue = requestQueue;

        RequestTask newTask  = null;
        boolean hasExist = false;
        // The first task whose key matches by StringUtils2.isEqual decides.
        for (RequestTask requestTask : requestQueue) {
            if (StringUtils2.isEqual(requestTask.getRequestKey(), requestKey)) {
                hasExist = true;
                newTask = requestTask;
                break;
            }
        }
        // Completion also sets canceled, so a repeated key after completion creates a fresh task,
        // and the old one is removed on the next queue run.
        if (hasExist && newTask != null && !newTask.isCanceled()) {
            newTask.addCallback(callback);
            Log.e("WebNovelWorkerBridge", "sendGetNovelDataMessage -> 已经有相同请求任务，添加到关联子任务队列：" + newTask);
        } else {
            // 创建新任务
            newTask = new RequestTask(readerId, reqId, actionName, params, callback, requestKey);
            // Stored on the task, but reordering uses the priority argument passed to
            // executeRequestQueue.
            newTask.priority = priority;
            finalRequestQueue.add(newTask);
            Log.e("WebNovelWorkerBridge", "sendGetNovelDataMessage -> 添加任务到队列 " + newTask);
        }
        final RequestTask finalNewTask = newTask;
        // Posted even for a merged request, passing the existing task so its priority can still
        // move it forward.
        ThreadManager.post(() -> executeRequestQueue(worker, readerId, actionName, finalNewTask, priority));
    }

    /**
     * Runs one scheduling pass over a reader's action queue: moves task forward by priority, drops
     * finished tasks, suspends or drops non-head tasks still in flight, and starts the head unless
     * it is already requesting. Only the head is in flight, so requests per action run strictly
     * one at a time.
     */
    public static void executeRequestQueue(WebNovelWorkerBridge worker, String readerId, String actionName, RequestTask task, int priority) {
        // 获取阅读器请求队列
        LinkedHashMap<String, LinkedList<RequestTask>> readerQueue = worker.requestQueues.get(readerId);
        if (readerQueue == null || readerQueue.isEmpty()) {
            return;
        }

        // 获取对应action的子队列
        LinkedList<RequestTask> requestQueue = readerQueue.get(actionName);
        if (CollectionUtils.isEmpty(requestQueue)) {
            return;
        }

        //提前处理
        if (task != null && requestQueue.getFirst() != task) {
            // Priority 2 moves the task to the head, e.g. [A,B,C] with C gives [C,A,B]; priority 1
            // gives [A,C,B]. The task was not first, so at least one entry remains after removal
            // and index 1 is valid.
            if (priority == 2) {
                //插队到队首
                requestQueue.remove(task);
                requestQueue.addFirst(task);
                Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 优先级任务，添加到队列前面: " + task);
            } else if (priority == 1) {
                //插队到第二位
                requestQueue.remove(task);
                requestQueue.add(1, task);
                Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 优先级任务，添加到队列的第2位: " + task);
            }
        }

        if (requestQueue.isEmpty()) {
            return;
        }

        //移除已完成或取消的请求
        Iterator<RequestTask> firstCheck = requestQueue.iterator();
        while (firstCheck.hasNext()) {
            RequestTask nextNode = firstCheck.next();
            // Canceled is also set on normal completion, so this removes both finished and
            // cancelled tasks.
            if (nextNode.isCanceled()) {
                firstCheck.remove();
                Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 移除已完成或取消的任务 : " + nextNode);
            }
        }

        if (requestQueue.isEmpty()) {
            return;
        }
        // 处理队列中的任务
        Iterator<RequestTask> iterator = requestQueue.iterator();
        while (iterator.hasNext()) {
            RequestTask nextNode = iterator.next();
            // The head is handled after this loop.
            if (nextNode == requestQueue.getFirst()) {
                continue;
            }
            // A non-head task can be in flight after a priority move; shouldRetry clears its
            // timeout and marks it idle so it reruns later from the head, or after three attempts
            // finishes it through a -1003 reply so it is removed.
            if (nextNode.isRequesting()) { //挂起
                Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 尝试挂起不是首位的正在执行的任务: " + nextNode);
                if (!nextNode.shouldRetry())  { // 已取消或重试次数用尽
                    iterator.remove();
                    Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 删除挂起时已被取消的任务： " + nextNode);
                }
            }
        }

        if (requestQueue.isEmpty()) {
            return;
        }
        RequestTask firstTask = requestQueue.getFirst();
        // 检查队列头部任务状态
        if (firstTask.isRequesting()) {
            // 队列头任务正在请求中，则不处理后面的请求
            Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 首位任务正在请求: " + firstTask);
            // A head already in flight blocks the queue; the next pass comes from its reply or
            // timeout.
            return;
        } else {
            Log.e("WebNovelWorkerBridge", "executeWorkerRequestQueue -> 执行请求任务: " + firstTask);
            // onRequestTimeout runs this runnable after routing the timeout reply.
            NativeRequestTask nativeRequestTask = new NativeRequestTask(worker, readerId, actionName);
            // startRequest counts the attempt, sends the request and arms its timeout.
            firstTask.startRequest(nativeRequestTask);
        }
    }

    /**
     * One worker request and all callbacks waiting on it. canceled doubles as a done flag, set on
     * final delivery or finish, after which replies are ignored; requesting is true only between
     * startRequest and the next response, finish or suspension.
     */
    public static class RequestTask {
        public String action;
        /**
         * Attempts started; a reply after the third attempt is delivered whatever its code.
         */
        public int retryCount = 0;
        /**
         * Set on the first attempt only, so it measures from the first send across retries.
         */
        public long startTime;
        /**
         * Read from params; such tasks ignore incomplete replies and ask for redirect blocking on
         * the second attempt instead of the first.
         */
        public boolean directOpenFirstChapter;
        public int priority;
        private String readerId;
        private String reqId;
        private String requestKey;
        /**
         * Every caller merged by requestKey; each gets the same response.
         */
        private List<WebNovelDataCallback> callbacks = new ArrayList<>();
        /**
         * Body sent to the worker; sendRequest changes reqId, needRedirectBlock, triggerType and
         * ts on each attempt.
         */
        public JSONObject params;

        private boolean canceled;
        private boolean requesting;

        /**
         * Pending timeout, removed whenever the task responds, finishes, is suspended or restarts.
         */
        private Runnable timeoutTask;

        boolean isCanceled() {
            return canceled;
        }

        boolean isRequesting() {
            return requesting;
        }

        String getReqId() {
            return reqId;
        }

        String getRequestKey() {
            return requestKey;
        }

        public void addCallback(WebNovelDataCallback callback) {
            callbacks.add(callback);
        }

        public String getReaderId() {
            return readerId;
        }

        /**
         * params must be non-null because directOpenFirstChapter is read from it here.
         */
        public RequestTask(String readerId, String reqId, String actionName, JSONObject params, WebNovelDataCallback callback, String requestKey) {
            this.readerId = readerId;
            this.reqId = reqId;
            this.requestKey = requestKey;
            this.action = actionName;
            this.params = params;
            this.directOpenFirstChapter = params.optBoolean("directOpenFirstChapter");
            callbacks.add(callback);
        }

        /**
         * Ends the task with a synthetic code, as cancelAllTasks does with -1002. The timeout is
         * cleared and requesting reset even when already done, but callbacks run only the first
         * time.
         */
        public void finish(int code, String msg) {
            if (timeoutTask != null) {
                ThreadManager.removeRunnable(timeoutTask);
            }
            requesting = false;
            if (canceled) {
                return;
            }
            canceled = true;
            WebNovelDataResponse response = new WebNovelDataResponse();
            response.setCode(code);
            response.setMsg(msg);
            ReaderBusinessController readerBusinessController = null;
            if (WebNovelWorkerBridge.getReaderCallbacks() != null) {
                readerBusinessController = (ReaderBusinessController) WebNovelWorkerBridge.getReaderCallbacks().get(readerId);
            }
            ReaderStatistics.onResponseReceived(this, response, readerBusinessController);
            for (WebNovelDataCallback callback : callbacks) {
                callback.onResult(response);
            }
        }

        /**
         * Handles the worker's reply. A non-zero code with fewer than three attempts returns
         * early, leaving the task idle at the queue head so the next pass restarts it; e.g. a
         * failure on attempt 1 or 2 retries, while a failure on attempt 3 is delivered.
         */
        public void onResponse(JSONObject json) {
            if (timeoutTask != null) {
                ThreadManager.removeRunnable(timeoutTask);
            }
            requesting = false;
            if (canceled) {
                return;
            }
            WebNovelDataResponse response = WebNovelDataParser.parseResponse(json);
            if (response.getCode() != 0 && retryCount < 3) {
                Log.e("WebNovelWorkerBridge", "onWorkerResponseToNativeReader -> 请求失败，满足重试条件, task=" + this + " code=" + response.getCode());
                return;
            }
            // Marked done before callbacks, so a reply arriving during or after delivery is
            // ignored.
            canceled = true;
            Objects.toString(this);
            response.getCode();
            ReaderBusinessController readerBusinessController = null;
            if (WebNovelWorkerBridge.getReaderCallbacks() != null) {
                readerBusinessController = (ReaderBusinessController) WebNovelWorkerBridge.getReaderCallbacks().get(readerId);
            }
            ReaderStatistics.onResponseReceived(this, response, readerBusinessController);
            List<WebNovelDataCallback> requestCallbacks = callbacks;
            if (!CollectionUtils.isEmpty(requestCallbacks)) {
                for (WebNovelDataCallback callback : requestCallbacks) {
                    callback.onResult(response);
                }
            }
        }

        /**
         * Starts an attempt: bumps retryCount, marks requesting, posts sendRequest and arms a
         * timeout of 30 s on the second attempt and 20 s otherwise; the given runnable runs from
         * that timeout.
         */
        public void startRequest(Runnable requestTask) {
            if (timeoutTask != null) {
                ThreadManager.removeRunnable(timeoutTask);
            }
            retryCount++;
            requesting = true;
            if (retryCount == 1) {
                startTime = System.currentTimeMillis();
            }
            ThreadManager.post(() -> RequestTask.sendRequest(this));
            ThreadManager.postDelayed(2, timeoutTask = () -> onRequestTimeout(this, requestTask), retryCount == 2 ? 30000L : 20000L); // 第2次请求30 s超时，其余20 s
        }

        /**
         * Called for a non-head task in flight: cancels its timeout and returns whether it may
         * wait in the queue. With three attempts used it routes a -1003 reply through
         * handleWorkerCallback, which delivers it as final, and returns false; done tasks also
         * return false.
         */
        public boolean shouldRetry() {
            if (timeoutTask != null) {
                ThreadManager.removeRunnable(timeoutTask);
            }
            if (canceled) {
                return false;
            }
            if (retryCount >= 3) {
                WebNovelJsApi.NativeRequest request = buildCancelRequest(-1003, "suspend task");
                if (request != null) {
                    WebNovelWorkerBridge.getInstance().handleWorkerCallback(request);
                }
                return false;
            }
            // Clearing requesting lets the task start again once it reaches the head.
            requesting = false;
            return true;
        }

        /**
         * Sends one attempt whose reqId carries the attempt number, e.g. task "5" on its second
         * attempt sends "5_2", which findMatchingTask maps back to the task.
         */
        public static void sendRequest(RequestTask task) {
            JSONObject json = task.params;
            try {
                json.put("reqId", task.reqId + "_" + task.retryCount);
                if (task.directOpenFirstChapter) {
                    // Redirect blocking is asked for on exactly one attempt: the second for
                    // first-chapter opens, the first otherwise.
                    json.put("needRedirectBlock", task.retryCount == 2);
                    json.put("triggerType", "preOpenReader");
                } else {
                    json.put("needRedirectBlock", task.retryCount == 1);
                    json.put("triggerType", "preload");
                }
                Log.e("WebNovelWorkerBridge", "request -> send request : " + task);
                try {
                    String action = json.optString("action");
                    json.put("ts", System.currentTimeMillis());
                    String paramsStr = json.toString();  //json序列化
                    JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "EVT_Global_On_NativeReader_Request_To_Worker", json);
                } catch (JSONException ex1) {
                    //ignore
                }
            } catch (Throwable e) {
                //ignore
            }
        }

        /**
         * Builds a synthetic worker reply with code and msg for this task. pageUrl comes from
         * catalogUrl for chapter lists, chapterUrl for chapter info and pageUrl otherwise,
         * defaulting to "".
         */
        private WebNovelJsApi.NativeRequest buildCancelRequest(int code, String msg) {
            String action = this.action;
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("msg", msg);
                json.put("readerId", readerId);
                json.put("action", action);
                boolean isChapterList = TextUtils.equals(action, "getChapterList");
                JSONObject originParams = this.params;
                String pageUrl = "";
                if (isChapterList) {
                    pageUrl = originParams.optString("catalogUrl", "");
                } else if (TextUtils.equals(action, "getChapterInfo")) {
                    pageUrl = originParams.optString("chapterUrl", "");
                } else {
                    pageUrl = originParams.optString("pageUrl", "");
                }
                json.put("pageUrl", pageUrl);
                // Uses the unsuffixed reqId, which findMatchingTask matches exactly.
                return new WebNovelJsApi.NativeRequest(reqId, action, json, null);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public String toString() {
            return "RequestTask{" +
                    "readerId='" + readerId + '\'' +
                    ", reqId='" + reqId + '\'' +
                    ", action='" + action + '\'' +
                    ", requestTime=" + retryCount +
                    ", isRequesting=" + requesting +
                    ", isCanceled=" + canceled +
                    ", params=" + params +
                    '}';
        }

        /**
         * Fires when an attempt gets no reply in time: for chapter actions a -1001 reply takes the
         * normal callback path, so onResponse retries or delivers and a queue pass is posted, and
         * then requestTask runs.
         */
        public static void onRequestTimeout(RequestTask task, Runnable requestTask) {
            WebNovelJsApi.NativeRequest request = task.buildCancelRequest(-1001, "native request timeout");
            if (request != null) {
                WebNovelWorkerBridge.getInstance().handleWorkerCallback(request);
            }
            if (requestTask != null) {
                requestTask.run();
            }
        }
    }
}
