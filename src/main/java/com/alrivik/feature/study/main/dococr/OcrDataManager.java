/*
 * Keeps OCR results for one bizType in a JsonStorageManager, keyed by ocrId, and hands each result
 * to the callbacks waiting on that id. startRun starts at most one recognition chain per ocrId.
 * runOcrTask retries failures and finally passes a success or failure JSON to addData. addData
 * stores the JSON, removes and fires the waiting callbacks, and, when pure data is enabled, calls
 * startBackgroundTask. That step parses pure data, writes it back only while local_version still
 * matches, and completes per-ocrId futures that listenBackgroundTask observes. updateData bumps
 * local_version, so results from older background runs fail the version checks and are dropped.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import executor.ExecutorHolder;
import remoteconfig.RemoteConfig;
import algorithm.AlgorithmResult2;
import app.result2.ProcessListener;
import app.cloud.request.ErrorHandlingNode;
import util.StringUtils2;

/**
 * Holds OCR results per ocrId for one bizType. It runs recognition tasks, notifies waiting
 * callbacks once, and starts the pure-data background step. Most state is guarded by this object's
 * monitor. clear takes it only while clearing callbacks, and requestPureData and
 * onPureDataCallback do not take it.
 */
public class OcrDataManager {
    /**
     * ocr的biz类型
     */
    private String bizType;
    /**
     * 按 ocrId 缓存的数据回调列表，数据到达后回调并移除
     */
    private Map<String, List<ValueCallback2<JSONObject>>> callbackMap = new HashMap<>();
    /**
     * js回调
     */
    private final WebResultJsEventHelper jsEventHelper;
    /**
     * Written into each success result as sumPics and used for the multi-page flag of new upload
     * nodes; clear resets it to 0 and setPageCount sets it.
     */
    private int pageCount;
    /**
     * 运行中的任务列表
     */
    private final List<String> runningOcrIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * 数据存储管理
     */
    private JsonStorageManager storageManager;
    /**
     * 标记数据是否修改过
     */
    private Map<String, Boolean> dataModifiedMap = new HashMap<>();
    /**
     * markdown配置
     */
    private WholeOcrManager2 markdownConfig;
    /**
     * 独立任务扩展通知
     */
    private Map<String, ListenableFuture<Boolean>> pureFutures = new HashMap<>();
    /**
     * 后台任务扩展通知
     */
    private Map<String, ListenableFuture<Boolean>> backgroundFutures = new HashMap<>();
    /**
     * Shared parser used by every startBackgroundTask call; its results come back through the
     * callback given in that method.
     */
    private PureDataParser pureDataParser = new PureDataParser();
    /**
     * Gates startBackgroundTask in addData and updateData; when false, listenBackgroundTask
     * reports true at once.
     */
    private boolean pureDataEnabled = true;

    /**
     * 任务原始参数和其他配置
     */
    private OcrTaskSource bizConfig;
    /**
     * Keyed by buildPureKey (ocrId plus version). requestPureData fills it, and onPureDataCallback
     * takes each entry out when the matching data arrives. A second request with the same key
     * replaces the earlier callback after an error log.
     */
    private Map<String, ValueCallback2<Pair<String, String>>> pureDataCallbacks = new HashMap<>();

    public OcrDataManager(String bizType, JsonStorageManager storageManager, OcrTaskSource bizConfig, @Nullable WebResultJsEventHelper jsHelper, boolean pureDataEnabled) {
        this.jsEventHelper = jsHelper;
        // Markdown output is on only when export is enabled and either bizType is not "table" or
        // the remote flag is set. For example, bizType "table" with the flag false gives false
        // whatever the export setting.
        markdownConfig = new WholeOcrManager2((RemoteConfig.getBoolean("enable_ocr_table_asset_bugfix", false) || !StringUtils2.isEqual(bizType, "table")) && ShareExportConstants.isMarkdownExportEnabled(), jsEventHelper);
        this.bizType = bizType;
        this.storageManager = storageManager;
        this.bizConfig = bizConfig;
        this.pureDataEnabled = pureDataEnabled;
    }

    /**
     * 调用ocr接口
     *
     * @param markModified 修改过需要置true
     * @param pageIndex    第几页
     */
    private void runOcrTask(String ocrId, int pageIndex, JSONObject data, JSONObject extraParams, int retry, boolean markModified) {
        // The same algorithmResult object is passed to execute below and read again in onFinish,
        // which is how the chain's resultData reaches the stored JSON.
        PaperTaskManager<AlgorithmResult2> taskManager = getTaskManager();
        final AlgorithmResult2 algorithmResult = new AlgorithmResult2();
        // Chain order: upload with the extra params (multi-page when pageCount > 1), then error
        // handling, then submit.
        final PaperNodeTask task = new PaperNodeTask(ProcessChain.startWith(data, AlgorithmResult2.class)
                .then(new WebOcrUploadNode().setExtraParams(extraParams)
                        .setMultiPage(pageCount > 1))
                .then(new ErrorHandlingNode<>())
                .then(new OcrSubmitNode("web_ocr_update")));
        task.setTag(bizType);
        task.addListener(new ProcessListener() {
            @Override
            public void onFinish(boolean b, @Nullable IProcessNode<?, ?, ?> iProcessNode) {
                ULog.i("WholeOcrMgr", "Execute task finish, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString() + ",retry is " + retry + ", sucess is " + b);
                if (b) {
                    try {
                        // Copies the input through a string round trip, so the caller's data
                        // object is not changed. ocr_result_pic starts empty until savePicData
                        // fills it for the matching version.
                        JSONObject result = new JSONObject(data.toString());
                        result.putOpt("ocr_result_pic", "");
                        result.putOpt("resultData", algorithmResult.getResultData());
                        result.putOpt("bizType", bizType);
                        result.putOpt("success", "1");
                        result.putOpt("sumPics", pageCount);
                        // An edited re-run puts data_modified on the result and records the id, so
                        // isDataModified reports it.
                        if (markModified) {
                            algorithmResult.getResultData().putOpt("data_modified", true);
                            dataModifiedMap.put(ocrId, true);
                        }
                        ULog.i("WholeOcrMgr", "add data in inner task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString() + ",retry is " + retry);
                        addData(ocrId, pageIndex, result);
                        // Removing the id only after addData means a startRun for the same id is
                        // ignored until this result is stored.
                        runningOcrIds.remove(ocrId);
                    } catch (Throwable t) {
                        ULog.i("WholeOcrMgr", "Process task exception is " + t.toString() + ", ocrId is " + ocrId + ", biz is " + bizType);
                    }
                } else {
                    // Each failure re-runs with retry - 1 while the id stays in runningOcrIds.
                    // startRun passes 3, so there can be four attempts (retry 3, 2, 1, 0) before
                    // the failure result is stored.
                    if (retry > 0) {
                        OcrDataManager.this.runOcrTask(ocrId, pageIndex, data, extraParams, retry - 1, markModified);
                    } else {
                        try {
                            JSONObject result = new JSONObject(data.toString());
                            result.putOpt("bizType", bizType);
                            result.putOpt("success", "0");
                            ULog.i("WholeOcrMgr", "add data in inner task but failed, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString() + ",retry is " + retry);
                            // A final failure also goes through addData, so waiting callbacks
                            // receive a JSON with success "0", hasData becomes true, and the
                            // background task starts when enabled.
                            addData(ocrId, pageIndex, result);
                            runningOcrIds.remove(ocrId);
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }

            @Override
            public void onNodeStart(IProcessNode iProcessNode) {
            }

            @Override
            public void onNodeFinish(IProcessNode iProcessNode) {
            }

            @Override
            public void onStart() {
            }
        });
        ULog.i("WholeOcrMgr", "Now execute task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString() + ",retry is " + retry);
        taskManager.execute(algorithmResult, task);
    }

    private PaperTaskManager<AlgorithmResult2> taskManager;

    /**
     * Created lazily with five threads; clear cancels tasks only if the manager was ever built.
     */
    private PaperTaskManager<AlgorithmResult2> getTaskManager() {
        if (taskManager == null) {
            taskManager = new PaperTaskManager.TaskManagerBuilder<AlgorithmResult2>()
                    .setThreadCount(5)
                    .build();
        }
        return taskManager;
    }

    /**
     * 启动ocr任务，同一ocrId已在运行时忽略
     */
    public void startRun(String ocrId, int pageIndex, JSONObject data, JSONObject extraParams, boolean markModified) {
        ULog.i("WholeOcrMgr", "Try start run task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString());
        // Locking the list makes the contains check and add atomic, so two calls with the same
        // ocrId start only one chain.
        synchronized (runningOcrIds) {
            if (!runningOcrIds.contains(ocrId)) {
                runningOcrIds.add(ocrId);
                ULog.i("WholeOcrMgr", "Real call start run task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString());
                runOcrTask(ocrId, pageIndex, data, extraParams, 3, markModified);
            }
        }
    }

    public synchronized JSONObject getOcrData(String ocrId) {
        return storageManager.getData(bizType, ocrId);
    }

    /**
     * Appends without looking at stored data, so the callback fires only on the next addData for
     * this id, even if a result is already stored.
     */
    public synchronized void addCallback(String ocrId, ValueCallback2<JSONObject> callback) {
        List<ValueCallback2<JSONObject>> callBackList = callbackMap.get(ocrId);
        if (callBackList == null) {
            callBackList = new ArrayList<>();
            callbackMap.put(ocrId, callBackList);
        }
        ULog.i("WholeOcrMgr", "Force add callback, ocrId is " + ocrId + ", biz is " + bizType + ",callback is " + callback);
        callBackList.add(callback);
    }

    /**
     * 添加缓存数据（数据回调）
     */
    public synchronized void addData(String ocrId, int pageIndex, JSONObject extra) {
        ULog.i("WholeOcrMgr", "call add data ocrId is " + ocrId + ", biz is " + bizType + ",callback array hash code is " + callbackMap.hashCode() + ",ocr is " + OcrDataManager.this.toString());
        // 1. Update data
        storageManager.saveData(this.bizType, ocrId, extra);
        // 2. Get callback
        List<ValueCallback2<JSONObject>> dataCallbackList = callbackMap.get(ocrId);
        // The list is taken out before notifying, so each registered callback fires once.
        // Callbacks added later wait for the next addData for this id.
        callbackMap.remove(ocrId);
        // 3. Notify
        if (pureDataEnabled) {
            // Runs before the callbacks so backgroundFutures already holds this id's future if a
            // callback calls listenBackgroundTask.
            startBackgroundTask(ocrId, pageIndex, extra);
        }
        if (dataCallbackList != null && !dataCallbackList.isEmpty()) {
            for (ValueCallback2<JSONObject> callback : dataCallbackList) {
                ULog.i("WholeOcrMgr", "Ready callback , ocrId is " + ocrId + ", biz is " + bizType + ", callback is " + callback);
                // Callbacks run while this object's monitor is held, so they block other
                // synchronized calls until they return.
                callback.onReceiveValue(extra);
            }
        } else {
            ULog.i("WholeOcrMgr", "Ready callback but list is empty, ocrId is " + ocrId + ", biz is " + bizType);
        }
    }

    /**
     * 清理回调和识别任务，clearModified 为 true 时同时清空数据和修改标记
     */
    public void clear(boolean clearModified) {
        // With clearModified, stored data and modified flags go too; otherwise only callbacks,
        // running tasks and pageCount are reset. Dropped callbacks are never invoked.
        if (clearModified) {
            // 清空存储的数据
            storageManager.clearAll();
        }
        ULog.i("WholeOcrMgr", "mDataCallbackList clear");
        synchronized (this) {
            callbackMap.clear();
        }
        if (taskManager != null) {
            taskManager.cancelAll();
        }
        if (clearModified) {
            dataModifiedMap.clear();
        }
        pageCount = 0;
    }

    public synchronized boolean hasData(String ocrId) {
        return storageManager.getData(bizType, ocrId) != null;
    }

    /**
     * Returns stored entries in the order of the given ids and skips ids with no data; a null list
     * gives an empty list.
     */
    public synchronized List<JSONObject> getDataList(@Nullable List<String> imageIdList) {
        List<JSONObject> result = new ArrayList<>();
        if (imageIdList == null) {
            return result;
        }
        for (int i = 0; i < imageIdList.size(); i++) {
            JSONObject data = storageManager.getData(bizType, imageIdList.get(i));
            if (data != null) result.add(data);
        }
        return result;
    }

    /**
     * 如果数据已经获取完成，那么直接回调
     */
    public synchronized void getDataOrAddCallback(String ocrId, ValueCallback2<JSONObject> callback) {
        // The check and the registration happen under the same monitor as addData, so a result
        // cannot arrive between them and leave the callback waiting.
        JSONObject ocrData = storageManager.getData(bizType, ocrId);
        if (ocrData != null) {
            callback.onReceiveValue(ocrData);
        } else {
            ULog.i("WholeOcrMgr", "Get data and add callback, ocrId is " + ocrId + ", biz is " + bizType + ",callback is " + callback);
            List<ValueCallback2<JSONObject>> callBackList = callbackMap.get(ocrId);
            if (callBackList == null) {
                callBackList = new ArrayList<>();
                callbackMap.put(ocrId, callBackList);
            }
            ULog.i("WholeOcrMgr", "Start add callback, ocrId is " + ocrId + ", biz is " + bizType + ",callback is " + callback + ",list size is " + callBackList.size() + ",callback array hash code is " + callbackMap.hashCode() + ",ocr is " + OcrDataManager.this.toString());
            callBackList.add(callback);
        }
    }

    /**
     * 请求回调扩展
     */
    public void requestPureData(JSONObject picData, String ocrId, int pageIndex, final String resultNotifyUrl, final OcrTaskSource originReq, final int localVersion, ValueCallback2<Pair<String, String>> callback) {
        // For example, ocrId "a1" with localVersion 2 gives key "a1_2". The callback is stored
        // before the ready-future check, so it stays registered even when the method returns
        // early.
        final String key = buildPureKey(ocrId, localVersion);
        if (pureDataCallbacks.containsKey(key)) {
            ULog.e("WholeOcrMgr", "pure key " + key + " already exists");
        }
        pureDataCallbacks.put(key, callback);
        ListenableFuture<Boolean> listenableFuture = jsEventHelper.getReadyFuture(this.bizType);
        if (listenableFuture == null) {
            ULog.e("WholeOcrMgr", "call getPicturePureData but no listenable future");
            return;
        }
        listenableFuture.addListener(new Runnable() {
            @Override
            public void run() {
                // An empty notify URL falls back to the session id of originReq, or to "" when
                // there is no request.
                String notifyUrl = resultNotifyUrl;
                if (StringUtils2.isEmpty(notifyUrl)) {
                    if (originReq != null) {
                        notifyUrl = ((WholeOcrManager) originReq).getSessionId();
                    } else {
                        notifyUrl = "";
                    }
                }
                // The answer comes back through onPureDataCallback, whose displayVersion must
                // equal localVersion here for the callback to be found.
                jsEventHelper.onReceiveCache(picData, ocrId, pageIndex, notifyUrl, bizType, localVersion);
            }
        }, ExecutorHolder.get());
    }

    private String buildPureKey(String ocrId, int localVersion) {
        return String.format("%s_%d", ocrId, localVersion);
    }

    public JsonStorageManager getStorageManager() {
        return storageManager;
    }

    /**
     * Only presence is checked; the map holds only true values, put by runOcrTask and updateData.
     */
    public boolean isDataModified(String imageId) {
        return dataModifiedMap.containsKey(imageId);
    }

    /**
     * 如果后台任务执行完毕，那么直接回调result=true
     */
    public synchronized void listenBackgroundTask(String ocrId, ValueCallback2<Boolean> callback) {
        if (!pureDataEnabled) {
            // 如果没有扩展校准任务，那么直接返回true
            callback.onReceiveValue(true);
            return;
        }
        ListenableFuture<Boolean> future = backgroundFutures.get(ocrId);
        if (future == null) {
            ULog.e("WholeOcrMgr", "now listen background task but no future exist, ocrId is " + ocrId);
            // No future means startBackgroundTask has not run for this id since creation or the
            // last removeData, so false is reported at once.
            callback.onReceiveValue(false);
        } else {
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    // Reports true once the future completes, even when it was completed with
                    // false.
                    callback.onReceiveValue(true);
                }
            }, ExecutorHolder.get());
        }
    }

    public void onPureDataCallback(String ocrId, int originVersion, String requestPureData, String resultPureData, int displayVersion) {
        try {
            // The lookup uses displayVersion, not originVersion, and removes the entry so each
            // registered callback fires at most once.
            String key = buildPureKey(ocrId, displayVersion);
            ValueCallback2<Pair<String, String>> callback = pureDataCallbacks.get(key);
            pureDataCallbacks.remove(key);
            if (callback != null) {
                callback.onReceiveValue(new Pair<>(requestPureData, resultPureData));
            } else {
                ULog.i("WholeOcrMgr", "data back but no listeners");
            }
        } catch (Throwable t) {
            ULog.i("WholeOcrMgr", "onPureDataCallback but exception " + t);
        }
    }

    /**
     * 删除当前数据
     */
    public synchronized void removeData(String ocrId) {
        // Drops the stored result, both futures and the modified flag; callbacks waiting in
        // callbackMap are kept.
        storageManager.removeData(bizType, ocrId);
        backgroundFutures.remove(ocrId);
        pureFutures.remove(ocrId);
        dataModifiedMap.remove(ocrId);
    }

    public synchronized void updateData(String ocrId, int pageIndex, String data) {
        JSONObject ocrData = storageManager.getData(bizType, ocrId);
        if (ocrData != null) {
            try {
                // Each edit raises local_version by one, for example 0 to 1. Keys from data
                // overwrite the same keys in resultData, and other keys are kept. Nothing happens
                // when no result is stored for ocrId.
                int localVersion = ocrData.optInt("local_version", 0) + 1;
                ocrData.putOpt("local_version", localVersion);
                JSONObject dataJson = new JSONObject(data);
                JSONObject resultData = ocrData.optJSONObject("resultData");
                Iterator<String> keys = dataJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    resultData.putOpt(key, dataJson.opt(key));
                }
                resultData.putOpt("data_modified", true);
                dataModifiedMap.put(ocrId, true);
                storageManager.saveData(bizType, ocrId, ocrData);
                if (pureDataEnabled) {
                    // Restarts the background step with the new version, so runs already in flight
                    // fail the version checks in applyPureData and savePicData.
                    startBackgroundTask(ocrId, pageIndex, ocrData);
                }
            } catch (Throwable t) {
                t.toString();
            }
        }
    }

    /**
     * 启动后台任务，解析纯数据并请求结果图
     */
    public synchronized void startBackgroundTask(String ocrId, int pageIndex, JSONObject ocrData) {
        // Both futures are replaced on each call, so listenBackgroundTask after an update waits
        // for the newest run.
        SettableFuture<Boolean> dataFuture = SettableFuture.create();
        backgroundFutures.put(ocrId, dataFuture);
        final SettableFuture<Boolean> picFuture = SettableFuture.create();
        pureFutures.put(ocrId, picFuture);
        // The version is captured now and compared in applyPureData, which discards parse results
        // if an update happened meanwhile.
        final int localVersion = ocrData.optInt("local_version", 0);
        pureDataParser.parse(this, ocrData, ocrId, pageIndex, ((WholeOcrManager) bizConfig).getSessionId(), bizConfig, localVersion, new ValueCallback2<PureDataParser.ParseResult>() {
            @Override
            public void onReceiveValue(PureDataParser.ParseResult parseResult) {
                if (parseResult.success) {
                    // picFuture is set true even when applyPureData returns null because the
                    // version is outdated.
                    JSONObject requestData = applyPureData(OcrDataManager.this, parseResult, ocrId);
                    picFuture.set(true);
                    if (requestData != null) {
                        ULog.i("WholeOcrMgr", "call requestResultPic, ocrId is " + ocrId + ", biz is " + bizType);
                        // The formatted result is submitted only when pure data was applied;
                        // dataFuture is handed to OcrExportCallback along with this manager and
                        // ocrId.
                        markdownConfig.submitFormattedResult(requestData, bizType, ocrId, localVersion, new OcrExportCallback(OcrDataManager.this, dataFuture, ocrId));
                    } else {
                        dataFuture.set(false);
                    }
                } else {
                    picFuture.set(false);
                    dataFuture.set(false);
                    ULog.i("WholeOcrMgr", "get pure data failed, ocrId is " + ocrId);
                }
            }
        });
    }

    /**
     * 版本一致时保存结果图
     */
    static void savePicData(OcrDataManager manager, WholeOcrManager2.OcrResult picData, String ocrId) {
        // Locking the manager keeps this read-compare-save from interleaving with updateData. The
        // URL is saved only for a successful result, a non-empty URL and a matching version. For
        // example, stored version 2 and picData.index 1 are logged and dropped.
        synchronized (manager) {
            if (picData.success && !StringUtils2.isEmpty(picData.url)) {
                JSONObject result = manager.storageManager.getData(manager.bizType, ocrId);
                if (result != null) {
                    final int count = result.optInt("local_version", 0);
                    if (count == picData.index) {
                        try {
                            result.putOpt("ocr_result_pic", picData.url);
                            manager.storageManager.saveData(manager.bizType, ocrId, result);
                        } catch (Throwable t) {
                            ULog.e("WholeOcrMgr", "save ocr pic data exception " + t);
                        }
                    } else {
                        ULog.e("WholeOcrMgr", "save ocr pic data but version outdated, current is " + count + ", given is " + picData.index + ", ocrId is " + ocrId);
                    }
                }
            }
        }
    }

    /**
     * Writes formattedResult and text_content into the stored resultData when result.localVersion
     * equals the stored local_version. If resultData is missing, the exception is logged, the data
     * is still saved and null is returned. A version mismatch or missing data also gives null.
     */
    static JSONObject applyPureData(OcrDataManager manager, PureDataParser.ParseResult result, String ocrId) {
        synchronized (manager) {
            if (result.success) {
                JSONObject ocrData = manager.storageManager.getData(manager.bizType, ocrId);
                if (ocrData != null) {
                    final int count = ocrData.optInt("local_version", 0);
                    if (count == result.localVersion) {
                        JSONObject resultData = null;
                        try {
                            resultData = ocrData.getJSONObject("resultData");
                            resultData.putOpt("formattedResult", result.formattedResult);
                            resultData.putOpt("text_content", result.textContent);
                        } catch (Throwable t) {
                            ULog.i("WholeOcrMgr", "save pure data failed, not have resultData in json " + t + ", ocrId is " + ocrId);
                        }
                        manager.storageManager.saveData(manager.bizType, ocrId, ocrData);
                        return resultData;
                    } else {
                        ULog.e("WholeOcrMgr", "save pure data but version outdated, current is " + count + ", given is " + result.localVersion + ", ocrId is " + ocrId);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Later reads and writes go to the new store; nothing is copied over from the old one.
     */
    public void setStorageManager(JsonStorageManager jsonStorageManager) {
        storageManager = jsonStorageManager;
    }

    /**
     * Affects only tasks started and results stored after this call, through the multi-page flag
     * and sumPics.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
