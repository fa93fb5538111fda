/*
 * Runs OCR for document pages as chains of processing nodes submitted to pooled task managers, and
 * reports each page's outcome to a callback and to the group's web result page.
 * preRecognizeAndCache starts an early recognition for a page and registers its task in
 * OcrCacheManager. recognizeWithCache, or recognizeWithTag, later either waits for that task
 * before running the page, or runs it at once with the given or cached file URL. Both routes share
 * the chain from buildRecognizeChain: full runs append result-page and path-mapping nodes, early
 * runs append a node storing the crop result. Setters and the tag from recognizeWithTag change
 * state read by every later run, so they must be called before the run they should affect.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.CachedPathResolver;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.Network;

import algorithm.AlgorithmResult2;
import app.result2.ProcessListener;
import app.ocr.process.UpdateResultNode;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import crop.jsapi.DetectRequestBuilder;
import app.scan.model.CropResult;
import util.StringUtils2;
import trace.TraceContext;

import java.util.HashMap;

import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

public class WordOcrTask extends BaseWordOcr {
    /**
     * Runs full recognitions; built on the first runWordOcr with that call's session id, then
     * reused, and the only manager cancelAllTasks cancels.
     */
    private PaperTaskManager<AlgorithmResult2> wordTaskManager;
    /**
     * Runs early recognitions from preRecognizeAndCache; built on first use with the groupId
     * current at that moment.
     */
    private PaperTaskManager<AlgorithmResult2> cacheTaskManager;
    /**
     * Handed to each run's UpdateResultNode as its enter-animation flag; true until setCropEnabled
     * changes it.
     */
    private boolean cropEnabled = true;
    /**
     * Extra parameters sent with each result update; runWordOcr adds "trace_id" into this same
     * map, creating it if none was set.
     */
    @Nullable
    private HashMap<String, String> traceParams;
    private String groupId;
    /**
     * Sent as the base URL of every later result update; it is separate from the scanSource
     * argument of the recognize methods, which goes into the detect request.
     */
    private String scanSource;
    /**
     * Set by recognizeWithTag and sent as the entry tab of every later result update, including
     * runs started through recognizeWithCache.
     */
    private String extraTag;
    /**
     * Read only by bindResultHelper; UpdateResultNode gets the per-call total argument instead.
     */
    private int total;
    @Nullable
    private WebResultJsEventHelper.PageLoader pageLoader;
    /**
     * Nothing is replayed: subscribers see only helpers bound after they subscribed.
     */
    private final PublishSubject<WebResultJsEventHelper> resultSubject = PublishSubject.create();

    static {
        ResourceUtil.getString(R.string.sk_ocr_error_recognition);
        ResourceUtil.getString(R.string.sk_ocr_error_no_word_tip);
    }

    public WordOcrTask() {
    }

    public WordOcrTask(String groupId) {
        this.groupId = groupId;
    }

    /** The number of pages the result page of this task expects. */
    public void setTotal(int total) {
        this.total = total;
    }

    /** Loads further pages when the result page asks for them; handed to the group's result page. */
    public void setCallback(@Nullable WebResultJsEventHelper.PageLoader loader) {
        this.pageLoader = loader;
    }

    /** Emits the result page of the group each time a run is bound to it. */
    public PublishSubject<WebResultJsEventHelper> getResultSubject() {
        return resultSubject;
    }

    /**
     * The result page of the group; when a loader was set it gets the loader and the expected page
     * count, and is emitted on the result subject.
     */
    @Nullable
    private WebResultJsEventHelper bindResultHelper(String groupId) {
        WebResultJsEventHelper helper = WebResultJsEventHelper.findByGroupId(groupId);
        // With no loader set, the helper is returned as found, neither changed nor emitted.
        if (helper != null && pageLoader != null) {
            helper.setLoader(pageLoader);
            helper.setExpectedCount(total);
            resultSubject.onNext(helper);
        }
        return helper;
    }

    /** The id the task's runs are grouped under (the constructor's groupId). */
    public void setTaskId(String taskId) {
        this.groupId = taskId;
    }

    public String getTaskId() {
        return groupId;
    }

    /** The crop group a run of pages belongs to: its id and the provider of its current results. */
    public static class GroupInfo {
        private String groupId;
        /**
         * Held without being read or filled by the shown task code; callers set it through the
         * setter.
         */
        @Nullable
        private resultlist.ResultListProvider resultListProvider;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Nullable
        public resultlist.ResultListProvider getResultListProvider() {
            return resultListProvider;
        }

        public void setResultListProvider(@Nullable resultlist.ResultListProvider resultListProvider) {
            this.resultListProvider = resultListProvider;
        }
    }

    /**
     * Created with the task and never replaced, so a reference from getGroupInfo stays valid.
     */
    private final GroupInfo groupInfo = new GroupInfo();

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /** The group's result page stops (false) or shows (true) its loading. */
    public void setLoading(boolean loading) {
        // Uses the task's current groupId, not the groupId passed to a run; a no-op when no result
        // page is registered for it.
        WebResultJsEventHelper helper = WebResultJsEventHelper.findByGroupId(groupId);
        if (helper != null) {
            helper.setFinished(!loading);
        }
    }

    /** Pages appended to the group's result page go in after this index. */
    public void setInsertIndex(int index) {
        // Like setLoading, a no-op when no result page is registered under the current groupId.
        WebResultJsEventHelper helper = WebResultJsEventHelper.findByGroupId(groupId);
        if (helper != null) {
            helper.handleIndex(index);
        }
    }

    /**
     * Builds the recognize chain shared by full and early runs. An empty fileUrl means the page
     * still needs cropping, so the chain is seeded with cacheKey; otherwise it is seeded with
     * fileUrl. Both factories get !needCrop to tell whether a ready file exists, e.g. fileUrl ""
     * seeds with cacheKey and passes false. udt reaches only the OCR cache factory.
     */
    private ProcessChain buildRecognizeChain(String cacheKey, String fileUrl, float[] corners,
                                             float[] rect, HashMap<String, String> params, CropContext2 cropContext,
                                             String pageName, String label, int rotation,
                                             String entryTab, boolean fastPath, int udt) {
        boolean needCrop = TextUtils.isEmpty(fileUrl);
        String ocrUrl = needCrop ? cacheKey : fileUrl;

        return ProcessChain.of(ocrUrl, AlgorithmResult2.class)
                .thenChain(new InitPageInfoNodeFactory(this,!needCrop,rect,corners,fileUrl,pageName,label,rotation,fastPath,params,cropContext,cacheKey))
                .thenChain(new OcrCacheNodeFactory(this,cacheKey,fileUrl,corners,!needCrop,udt,params,entryTab));
    }

    /**
     * Builds and submits the full recognition of one page: the recognize chain, an
     * UpdateResultNode that pushes the result into the group's result page, then a node mapping
     * cacheKey to the result path. params must be non-null, since it is read without a check;
     * explainCallback may be null.
     */
    private void runWordOcr(String groupId, int pageIndex, int sourceIndex, int total,
                            String cacheKey, String fileUrl,
                            boolean isSaha, float[] corners, float[] rect,
                            DocOcrCallback explainCallback,
                            HashMap<String, String> params, String scanSource,
                            boolean autoCorrect, CropContext2 cropContext,
                            String pageName, String label, int rotation,
                            String entryTab, boolean fastPath) {
        final long enterTime = System.currentTimeMillis();
        // traceParams is shared across runs, so each run with a trace id overwrites the previous
        // "trace_id".
        if (!TextUtils.isEmpty(TraceContext.traceId)) {
            if (traceParams == null) {
                traceParams = new HashMap<>();
            }
            traceParams.put("trace_id",TraceContext.traceId);
        }
        boolean needCrop = TextUtils.isEmpty(fileUrl);
        // pageIndex is passed as the udt argument, and bindResultHelper runs while the chain is
        // built, so the result subject emits before the task starts.
        ProcessChain chain = buildRecognizeChain(cacheKey, fileUrl, corners, rect, params, cropContext,pageName, label, rotation,entryTab, fastPath, pageIndex)
                .add(new UpdateResultNode(bindResultHelper(groupId), groupId, pageIndex, sourceIndex, total)
                        .setSkipCorrect(!autoCorrect)
                        .setPendingLoad(isSaha)
                        .setBizType(cacheKey)
                        .setShowErrorToast(false)
                        .setBaseUrl(this.scanSource)
                        .setEnterAnimation(cropEnabled)
                        .addExtraParams(traceParams)
                        .setEntryTab(extraTag)
                )
                .add(new IProcessNode("temp_set_cache_id") {
                    // Runs after the update node, so globalData already holds the new result path;
                    // the node always succeeds and passes null on.
                    @Override
                    protected void processInner(@NonNull @NotNull NodeContext context, Object data, @NonNull @NotNull ResultCallback callback) {
                        AlgorithmResult2 result = (AlgorithmResult2) context.globalData;
                        CachedPathResolver.getInstance().addMapping(cacheKey, result.getResultPath());
                        callback.onResult(true, context, null);
                    }
                });

        PaperNodeTask task = new PaperNodeTask(chain)
                .setTag(entryTab == null ? "word" : entryTab)
                .setPaperId("scan_document_ocr")
                .addListener(new ProcessListener() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onNodeEnd(IProcessNode node) {}
                    // Any node error is reported as the generic recognition error.
                    @Override
                    public void onError(@Nullable IProcessNode<?, ?, ?> node) {
                        String errorMsg = ResourceUtil.getString(R.string.sk_ocr_error_recognition);
                        if (explainCallback != null) {
                            explainCallback.onResult(false, errorMsg);
                        }
                    }
                    @Override
                    public void onComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                        final long endTime = System.currentTimeMillis();
                        if (explainCallback != null) {
                            if (success) {
                                explainCallback.onResult(true, null);
                            } else {
                                String errorMsg = ResourceUtil.getString(!Network.isConnected() ? R.string.sk_ocr_error_network : R.string.sk_ocr_error_no_word_tip);
                                explainCallback.onResult(false, errorMsg);
                            }
                        }
                    }
                }).setPaperId("ScanDocumentOcr")
                .setTag(entryTab != null ? entryTab : "word");
        if (wordTaskManager == null) {
            // Built only once, so the session id of the first call's params is kept for all later
            // runs.
            wordTaskManager = new PaperTaskManager.PaperTaskBuilder<AlgorithmResult2>()
                    .setSessionId(params.get("session_id"))
                    .setConcurrency(getMaxOcrConcurrency())
                    .build();
        }
        BaseImageInfo info = new AlgorithmResult2();
        // The submitted info carries source_id only when params has it.
        if (params.containsKey("source_id")) {
            info.setId(params.get("source_id"));
        }
        // Filter and mode fall back to "default" when there is no crop context or a value is
        // empty; e.g. filter "" and mode "x" give filterName "default" and mode "x".
        String filterName = "default";
        String mode = "default";
        if (cropContext != null) {
            filterName = cropContext.getFilterName();
            mode = cropContext.getMode();
        }
        if (TextUtils.isEmpty(filterName)) {
            filterName = "default";
        }
        if (TextUtils.isEmpty(mode)) {
            mode = "default";
        }
        // The scanSource argument becomes the source path, the filter name the output path and the
        // mode the extra value.
        info.setScanResult(new DetectRequestBuilder().setSourcePath(scanSource).setOutputPath(filterName).setExtra(mode).setTag("photo"));
        ((PaperTaskManager) wordTaskManager).submit(info, task);
    }

    private static int getMaxOcrConcurrency() {
        // Defaults to 5 on high-performance devices and 2 otherwise; the remote value
        // "max_word_ocr_concurrent_num" wins only when it parses to a positive number. E.g. "8"
        // gives 8, while "0", "-3" or a parse error give the default.
        int defaultConcurrency = SystemUtil.isHighPerformanceDevice() ? 5 : 2;
        String maxConcurrencyStr = null;
        maxConcurrencyStr = CMSService.getInstance().getParamConfig("max_word_ocr_concurrent_num", maxConcurrencyStr);
        if (!StringUtils2.isEmpty(maxConcurrencyStr)) {
            try {
                int maxConCurrency = StringUtils2.parseInt(maxConcurrencyStr, 0);
                if (maxConCurrency > 0) {
                    return maxConCurrency;
                }
            } catch (Throwable throwable) {
                // fall back to the default concurrency
            }
        }
        return defaultConcurrency;
    }
    /**
     * Starts an early recognition so a later recognizeWithCache for the same cacheKey can reuse
     * it. The corners serve as both corners and rect, with no params, crop context or fast path.
     * The task is registered in OcrCacheManager under cacheKey, which is how recognizeWithCache
     * finds it.
     */
    public void preRecognizeAndCache(String cacheKey, String fileUrl, float[] corners,
                                      String entryTab, String pageName, String label, int rotation, int udt) {
        final long enterTime = System.currentTimeMillis();
        boolean needCrop = TextUtils.isEmpty(fileUrl);
        ProcessChain chain = buildRecognizeChain(cacheKey, fileUrl, corners, corners, null, null,pageName, label, rotation,entryTab, false, udt)
                .add(new IProcessNode("cache_pre_ocr") {
                    // The input is the CropResult that ends the recognize chain. Its image URL is
                    // stored with putText under cacheKey, which recognizeWithCache reads with
                    // getCachedText. The whole result is stored under a key built from cacheKey
                    // and corners.
                    @Override
                    protected void processInner(@NonNull NodeContext context, Object data,
                                                @NonNull ResultCallback callback) {
                        CropResult cropResult = (CropResult) data;
                        // With no crop result or an empty image URL, no text is stored for
                        // cacheKey.
                        if (cropResult != null && !TextUtils.isEmpty(cropResult.getImageUrl())) {
                            final long endTime = System.currentTimeMillis();
                            OcrCacheManager.getInstance().putText(cacheKey, cropResult.getImageUrl());
                        }
                        // 放到Cache里面
                        if (context.globalData != null) {
                            OcrCacheManager.CacheKey key = OcrCacheManager.CacheKey.of(cacheKey, corners);
                            OcrCacheManager.getInstance().put(key, cropResult);
                        }
                        callback.onResult(true, context, null);
                    }
                });
        PaperNodeTask task = new PaperNodeTask(chain)
                .setTag(entryTab == null ? "word" : entryTab)
                .setPaperId("ScanDocumentOcr")
                .addListener(new ProcessListener() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onNodeEnd(IProcessNode node) {}
                    // Failure and completion both call remove for cacheKey, so this cleanup does
                    // not depend on success.
                    @Override
                    public void onError(@Nullable IProcessNode<?, ?, ?> node) {
                        OcrCacheManager.getInstance().remove(cacheKey);
                    }
                    @Override
                    public void onComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                        OcrCacheManager.getInstance().remove(cacheKey);
                    }
                });
        // Built once with the groupId current now; a later setTaskId does not change its session
        // id.
        if (cacheTaskManager == null) {
            cacheTaskManager = new PaperTaskManager.PaperTaskBuilder<AlgorithmResult2>()
                    .setSessionId(groupId)
                    .setConcurrency(getMaxOcrConcurrency())
                    .build();
        }
        BaseImageInfo info = new AlgorithmResult2();
        // entryTab is used as the source path here, with "default" filter and mode.
        info.setScanResult(new DetectRequestBuilder().setSourcePath(entryTab).setOutputPath("default").setExtra("default").setTag("photo"));
        ((PaperTaskManager) cacheTaskManager).submit(info, task);
        // Registered after submission under the same cacheKey that recognizeWithCache looks up.
        OcrCacheManager.getInstance().register(cacheKey, task);
    }
    public void cancelAllTasks() {
        // Only full runs are cancelled; early runs on cacheTaskManager keep going.
        if (wordTaskManager != null) {
            wordTaskManager.cancelAll();
        }
    }
    public void setScanSource(String scanSource) {
        this.scanSource = scanSource;
    }
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }
    public void setTraceParams(@Nullable HashMap<String, String> traceParams) {
        this.traceParams = traceParams;
    }
    /**
     * Stores codeTab as the entry tab for this and every later run, then delegates to
     * recognizeWithCache with fastPath false.
     */
    public void recognizeWithTag(String groupId, int pageIndex, int sourceIndex, int total,
                                 String cacheKey, String fileUrl,
                                 boolean isSaha, float[] corners, float[] rect,
                                 DocOcrCallback explainCallback,
                                 HashMap<String, String> params, String scanSource,
                                 boolean autoCorrect, CropContext2 cropContext,
                                 String pageName, String label, int rotation,
                                 String entryTab, String codeTab) {
        extraTag = codeTab;
         recognizeWithCache(groupId,pageIndex, sourceIndex, total,
                 cacheKey, fileUrl,
                 isSaha,  corners,  rect,
                 explainCallback,
                 params,  scanSource,
                 autoCorrect, cropContext,
                 pageName,  label, rotation,
                 entryTab, false);
    }
    /**
     * When an early task is registered under cacheKey, the page runs only after that task ends:
     * after an error with the caller's fileUrl, after completion with the cached text. With no
     * task it runs at once, using fileUrl, or the cached text when fileUrl is empty. An empty URL
     * reaching runWordOcr makes the chain crop from cacheKey; e.g. fileUrl "" with no cached text
     * seeds the chain with cacheKey.
     */
    public void recognizeWithCache(String groupId, int pageIndex, int sourceIndex, int total,
                                 String cacheKey, String fileUrl,
                                 boolean isSaha, float[] corners, float[] rect,
                                 DocOcrCallback explainCallback,
                                 HashMap<String, String> params, String scanSource,
                                 boolean autoCorrect, CropContext2 cropContext,
                                 String pageName, String label, int rotation,
                                 String entryTab, boolean fastPath) {
        PaperNodeTask task = OcrCacheManager.getInstance().getTask(cacheKey);
        String taskStr = task == null ? "null" : task.toString();
        if (task != null) {
            task.addListener(new ProcessListener() {
                @Override
                public void onStart() {}
                @Override
                public void onNodeEnd(IProcessNode node) {}
                @Override
                public void onError(@Nullable IProcessNode<?, ?, ?> node) {
                    runWordOcr(groupId, pageIndex, sourceIndex, total,
                            cacheKey, fileUrl,
                            isSaha,corners, rect,
                            explainCallback,
                            params,scanSource,
                            autoCorrect, cropContext,
                            pageName, label, rotation,
                            entryTab, fastPath);
                }
                @Override
                public void onComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                    // The success flag is ignored: the cached text is used even when the early run
                    // failed, and an empty value makes runWordOcr crop from cacheKey.
                    String cacheFile = OcrCacheManager.getInstance().getCachedText(cacheKey);
                    runWordOcr(groupId, pageIndex, sourceIndex, total,
                            cacheKey, cacheFile,
                            isSaha,corners, rect,
                            explainCallback,
                            params,scanSource,
                            autoCorrect, cropContext,
                            pageName, label, rotation,
                            entryTab, fastPath);
                }
            });
        } else {
            runWordOcr(groupId, pageIndex, sourceIndex, total,
                    cacheKey,TextUtils.isEmpty(fileUrl) ? OcrCacheManager.getInstance().getCachedText(cacheKey) : fileUrl,
                    isSaha,corners, rect,
                    explainCallback,
                    params,scanSource,
                    autoCorrect, cropContext,
                    pageName, label, rotation,
                    entryTab, fastPath);
        }
    }
}
