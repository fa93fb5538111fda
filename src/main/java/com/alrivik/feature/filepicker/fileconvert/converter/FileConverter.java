/*
 * Converts a mixed list of PDF, Word and Excel files into cache entries of page images, in two
 * phases driven by messages on a main-looper Handler. loadFiles groups the files and posts the
 * start message. The PDF phase decodes locally through a process chain, and its success callback
 * posts the Office phase, which uploads each file, polls the conversion service and finally posts
 * completion. Both phases merge into resultsByIndex, which is keyed by input position, so the
 * final list keeps the caller's file order. Results, progress and errors reach
 * ConvertResultListener from handler messages, and the cancelled flag holds back late results and
 * errors.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.fileconvert.request.QueryConvertResultRequest;
import com.alrivik.feature.filepicker.fileconvert.response.OfficeConvertPicResponse;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import convertmodel.AddMorePageData;
import convertstats.FileConvertReporter;
import app.fileconvert.stats.FileConvertUtils;
import mediatype.MediaTypeUtil;
import liveevent.ClickCallback;
import app.pdf.PdfImageUtils;
import rxscheduler.SchedulerFactory;
import upload.QuarkInfraUploadInterface;
import urlutil.UrlCleaner;

/**
 * 统一文件转图片转换器。
 *
 * <p>支持 PDF、Word、Excel 等文件的转换，PDF 和 Office 可分别或联合调用，
 * 对外统一接口，内部统一管理各自任务队列。</p>
 *
 * <p>数据流向：
 * <ol>
 *   <li>调用 {@link #loadFiles} 加载待转换文件（自动按类型分组）</li>
 *   <li>转换完成后通过 {@link ConvertResultListener} 回调结果</li>
 *   <li>调用 {@link #cancel} 取消所有进行中的转换任务</li>
 * </ol>
 */
public class FileConverter {

    // ==================== 常量 ====================

    /** 上传阶段占比系数 (1000 的 1/3) */
    static final float UPLOAD_PROGRESS_WEIGHT = 333.33334f;
    /** Office 转换结果查询阶段占比系数 (1000 的 1/3) */
    static final float OFFICE_PROGRESS_WEIGHT = 333.33334f;

    /** 非 PDF 导入时写入缓存条目的来源标记 */
    private static final String PDF_DECODE_TARGET = "DOC_IMPORT";

    /** 上传超时时间（180秒） */
    private static final long UPLOAD_TIMEOUT_MS = 180_000L;

    // ==================== 消息常量 ====================

    private static final int MSG_START_CONVERT = 1;
    /**
     * Posted by startPdfConvert when there is no PDF and by PdfConvertCallback as the raw value 2;
     * the Office phase starts only from this message.
     */
    private static final int MSG_START_OFFICE_CONVERT = 2;
    /**
     * Posted by startOfficeConvert when there is no Office file and by OfficeConvertCallback as
     * the raw value 100.
     */
    private static final int MSG_NOTIFY_COMPLETE = 100;
    private static final int MSG_CANCEL_TASKS = 101;
    private static final int MSG_NOTIFY_PROGRESS = 102;
    /**
     * Carries the error code in arg1 and the text in obj; notifyError drops it once cancelled is
     * set.
     */
    private static final int MSG_NOTIFY_ERROR = 103;

    // ==================== 成员变量 ====================

    private final Handler handler;
    /** 主线程结果回调 */
    private ConvertResultListener resultListener;

    // ==== 任务相关 ====
    /** 统一任务管理器 */
    private PaperTaskManager taskManager;
    /** Office 转换结果轮询请求 */
    private QueryConvertResultRequest request;

    // ==== 文件列表与类型索引 ====
    /** PDF 任务列表 */
    private List<AddMorePageData> pdfTasks = new ArrayList<>();
    /** Office 任务列表 */
    private List<AddMorePageData> officeTasks = new ArrayList<>();
    /** 规范化路径 -> AddMorePageData 索引，用于结果合并/任务查找 */
    private Map<String, AddMorePageData> taskByName = new HashMap<>();
    /** 源文件索引 -> 转换结果，按索引有序，完成时合并 */
    private Map<Integer, List<CacheEntry2.CacheEntry>> resultsByIndex = new TreeMap<>();

    // ==== 进度跟踪 ====
    /** PDF 解码进度观察所绑定的生命周期源 */
    private ResultLifecycleOwner progressSource;
    /** 当前累计进度 */
    private int progress;
    /** 总进度（每类文件占 1000） */
    private int totalProgress;

    // ==== 控制状态 ====
    /** 是否已取消 */
    private volatile boolean cancelled;
    /** 当前转换的文件是否包含 Word */
    private boolean hasWord;
    /** 当前转换的文件是否包含 Excel */
    private boolean hasExcel;

    // ==== 统计与上报 ====
    /** 原文件页数 */
    private int pageCount;
    /** 转换开始时间戳（毫秒） */
    private long startTime;
    /** 文件转换统计上报器 */
    private FileConvertReporter reporter;
    /** 是否为 PDF 导入，决定 PDF 解码结果的来源标记 */
    private boolean isPdf;
    /** Whether this conversion runs as one of a batch. */
    private boolean batchMode;
    /** The total size in bytes of the files to convert. */
    private long totalSize;

    /**
     * 转换回调接口。
     */
    interface ConvertCallback {
        /**
         * taskByName is the converter's own path index, after the phase has stored its entries on
         * the tags; dcStats may be null, and the PDF path always passes null.
         */
        void onSuccess(Map<String, AddMorePageData> taskByName, Map<String, String> dcStats);
        /**
         * Codes passed in this package include 101 for a failed PDF chain, 102 when the service
         * returns no page URLs, 2 on upload timeout, and the service's own codes from a query
         * error.
         */
        void onFailure(int errorCode, String msg, Map<String, String> dcStats);
    }

    // ==================== 构造与初始化 ====================


    /** 创建 FileConverter 实例，使用主线程 Looper。 */
    public FileConverter() {
        // Bound to the main looper, so phase starts, results, progress and errors are all handled
        // on the main thread in the order their messages were posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START_CONVERT:
                        startPdfConvert();
                        break;
                    case MSG_START_OFFICE_CONVERT:
                        startOfficeConvert(FileConverter.this);
                        break;
                    case MSG_NOTIFY_COMPLETE:
                        notifyComplete(FileConverter.this);
                        break;
                    case MSG_CANCEL_TASKS:
                        cancelTasks(FileConverter.this);
                        break;
                    case MSG_NOTIFY_PROGRESS:
                        notifyProgress(FileConverter.this, msg);
                        break;
                    case MSG_NOTIFY_ERROR:
                        notifyError(FileConverter.this, msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Messages handled while no listener is set are dropped, not kept for a later listener.
     */
    public void setResultListener(ConvertResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Progress travels in arg1 and arg2 and the task name in obj, so it reaches the listener as
     * ints on the main thread, after the caller has returned.
     */
    private void sendProgressMessage(int progress, int totalProgress, String taskName) {
        Message message = handler.obtainMessage(MSG_NOTIFY_PROGRESS);
        message.arg1 = progress;
        message.arg2 = totalProgress;
        message.obj = taskName;
        message.sendToTarget();
    }

    /**
     * These package-level accessors let the callback and listener classes here post messages and
     * read or advance the shared progress.
     */
    Handler getHandler() {
        return handler;
    }

    boolean isCancelled() {
        return cancelled;
    }

    int getProgress() {
        return progress;
    }

    /**
     * Replaces the stored progress base; the upload and query phases add their shares on top of it
     * and raise it when a phase completes.
     */
    void setProgress(int progress) {
        this.progress = progress;
    }

    int getTotalProgress() {
        return totalProgress;
    }

    int getPageCount() {
        return pageCount;
    }

    long getStartTime() {
        return startTime;
    }

    FileConvertReporter getReporter() {
        return reporter;
    }

    // ==================== 公共方法 ====================

    /**
     * 设置原文件页数，用于上报计算。
     *
     * @param pageCount 总页数
     */
    public void setPageCount(int pageCount) {
        // Also the divisor for PDF decode progress in startPdfConvert, where zero is treated as
        // one.
        this.pageCount = pageCount;
    }

    /**
     * 设置转换开始时间戳。
     *
     * @param startTime 起始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置文件转换统计上报器。
     *
     * @param reporter 统计上报器实例
     */
    public void setReporter(@NonNull FileConvertReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * 设置进度源（生命周期绑定）。
     *
     * @param progressSource 进度传播源
     */
    public void setProgressSource(ResultLifecycleOwner progressSource) {
        this.progressSource = progressSource;
    }

    /**
     * true marks PDF decode results with the source "PDF"; false marks them with
     * PDF_DECODE_TARGET.
     */
    public void setPdf(boolean pdf) {
        this.isPdf = pdf;
    }

    /** Whether several conversions run at once (batch); kept for the reports. */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    boolean isBatchMode() {
        return batchMode;
    }

    /** The total size in bytes of the files to convert; kept for the reports. */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    long getTotalSize() {
        return totalSize;
    }

    /**
     * 批量加载待转换文件列表，并按类型自动分组。
     *
     * <p>文件按类型分到 PDF 或 Office 任务列表，其他类型跳过。</p>
     *
     * @param fileDataList 待转换文件列表
     */
    public void loadFiles(List<FileData> fileDataList) {
        // Errors go through the handler even here, so onError arrives later on the main thread and
        // is dropped if cancel() ran first.
        if (fileDataList == null || fileDataList.isEmpty()) {
            handler.obtainMessage(MSG_NOTIFY_ERROR, 1, 0, "data_invalid").sendToTarget();
            return;
        }

        // 初始化索引（类型 2: PDF，3: Word，4: Excel）
        for (int i = 0; i < fileDataList.size(); i++) {
            // The index stored on each tag is the position in the input list, counting skipped
            // entries, so indexes can have gaps; mergeResults and the TreeMap only need them in
            // order.
            FileData data = fileDataList.get(i);
            if (data == null || data.getFullPath() == null) {
                continue;
            }
            // typeOfFile codes 2, 3 and 4 pick PDF, Word and Excel; any other code leaves the file
            // out of every list.
            int type = FileConvertUtils.typeOfFile(data);
            if (type == 2) {
                AddMorePageData tag = new AddMorePageData(data, i, "pdf2pic");
                pdfTasks.add(tag); // 入 PDF 列表
                // A later file with the same normalized path replaces the earlier one in
                // taskByName, though both stay in the task list.
                String key = FileConvertUtils.getNormalizedPath(data);
                taskByName.put(key, tag);
            } else if (type == 3) {
                AddMorePageData tag = new AddMorePageData(data, i, "word2pic");
                officeTasks.add(tag); // 入 Office 列表
                String key = FileConvertUtils.getNormalizedPath(data);
                taskByName.put(key, tag);
                hasWord = true;
            } else if (type == 4) {
                AddMorePageData tag = new AddMorePageData(data, i, "excel2pic");
                officeTasks.add(tag); // 入 Office 列表
                String key = FileConvertUtils.getNormalizedPath(data);
                taskByName.put(key, tag);
                hasExcel = true;
            }
        }

        // Reached when every entry was null, had no path or was of another type.
        if (taskByName.isEmpty()) {
            handler.obtainMessage(MSG_NOTIFY_ERROR, 1, 0, "data_invalid").sendToTarget();
            return;
        }

        // 根据类型计算总进度（每类文件占 1000）
        totalProgress = (int) ((pdfTasks.isEmpty() ? 0f : 1000f) + (officeTasks.isEmpty() ? 0f : 1000f));
        // Example: one PDF and two Word files give totalProgress 2000, Excel files alone give
        // 1000. Work always starts with the PDF phase, which passes on to the Office phase when
        // there is no PDF.
        handler.obtainMessage(MSG_START_CONVERT).sendToTarget();
    }

    /**
     * 取消所有进行中的转换任务。
     *
     * <p>取消 PDF 和 Office 异步任务，
     * 并在取消后阻止后续结果与错误回调。</p>
     */
    public void cancel() {
        // The volatile write makes the flag visible at once to the main-thread handlers even when
        // cancel() is called from another thread; the task cancellation itself waits behind
        // messages already queued.
        cancelled = true;
        handler.obtainMessage(MSG_CANCEL_TASKS).sendToTarget();
    }

    // ==================== PDF 图片转换 ====================

    /**
     * 启动 PDF 转图片任务；无 PDF 时直接进入 Office 转换。
     */
    private void startPdfConvert() {
        List<AddMorePageData> localPdfTasks = pdfTasks;
        PdfConvertCallback convertCallback = new PdfConvertCallback(this);
        // With no PDF the Office phase is posted straight away, with the stored progress still at
        // its base of 0.
        if (localPdfTasks == null || localPdfTasks.isEmpty()) {
            handler.obtainMessage(MSG_START_OFFICE_CONVERT).sendToTarget();
            return;
        }

        if (reporter != null) {
            reporter.onPdfConvertStart(pageCount, startTime);
        }

        // 提取 FileData 列表
        ArrayList<FileData> fileDataList = new ArrayList<>();
        for (AddMorePageData tag : localPdfTasks) {
            fileDataList.add(tag.fileData);
        }

        ClickCallback<Integer> pdfProcessCallback = new ClickCallback<>();
        // Without a progress source no decode progress is observed, so the PDF phase posts no
        // progress of its own.
        if (progressSource != null) {
            pdfProcessCallback.observe(progressSource, pdfDecodeProgress -> {
                // Example: pageCount 20 and decode progress 5 give 1000 / 20 * 5 = 250. This value
                // replaces the stored progress rather than adding to it, and it becomes the base
                // the Office phase builds on.
                progress = (int) (1000.0f / (pageCount == 0 ? 1 : pageCount) * pdfDecodeProgress);
                sendProgressMessage(progress, this.totalProgress, ResourceUtil.getString(R.string.file_convert_progress_pdf));
            });
        }

        ProcessChain mainChain = ProcessChain
                .start(PdfImageUtils.createPdfModuleNode())
                .then(PdfImageUtils.createPdfToImageMapNode(fileDataList, pdfProcessCallback, true));

        // Created once and reused, so cancelTasks can cancel everything this converter has run
        // through it.
        if (taskManager == null) {
            taskManager = new PaperTaskManager.PaperTaskBuilder<>().build();
        }
        // 创建任务并执行
        PaperNodeTask paperNodeTask = new PaperNodeTask(mainChain).setTag("default").setPaperId("pdf2Image");
        // convertCallback is the PdfConvertCallback whose success merges the results and posts the
        // Office phase.
        paperNodeTask.addListener(new ProcessNodeListener(this, convertCallback));
        taskManager.execute(new BaseImageInfo(), paperNodeTask);
    }

    /**
     * Turns the chain result into task entries: a failed run, a null node or a null result map
     * fails with 101; otherwise each file's entries get their source mark and are stored on the
     * tag with the same normalized path.
     */
    public static void onPdfConverted(FileConverter converter, ConvertCallback callback, boolean success, IProcessNode resultNode) {
        if (!success || resultNode == null) {
            if (callback != null) {
                callback.onFailure(101, "convert_pdf_failed", null);
            }
            return;
        }
        // Unchecked cast: the node's result is used as a map from each input file to its decoded
        // cache entries.
        Map<FileData, List<CacheEntry2.CacheEntry>> results = (Map<FileData, List<CacheEntry2.CacheEntry>>) resultNode.consume();
        if (results == null) {
            if (callback != null) {
                callback.onFailure(101, "convert_pdf_failed", null);
            }
            return;
        }
        // 按规范化路径匹配到对应任务
        for (FileData res : results.keySet()) {
            if (res == null) {
                continue;
            }
            List<CacheEntry2.CacheEntry> resList = results.get(res);
            if (resList != null) {
                for (CacheEntry2.CacheEntry entry : resList) {
                    // Every entry of the file is marked, so the source tells later users whether
                    // the pages came from a PDF import.
                    entry.setSource(converter.isPdf ? "PDF" : PDF_DECODE_TARGET);
                }
                // Keys use the same normalization as loadFiles, so a returned FileData finds its
                // tag even when it is a different object; files without a matching tag are left
                // out.
                String key = FileConvertUtils.getNormalizedPath(res);
                AddMorePageData tag = converter.taskByName.get(key);
                if (tag != null) {
                    tag.cacheEntries = resList;
                }
            }
        }
        // Success is reported even if some files came back without entries; their tags keep
        // whatever cacheEntries they already held.
        if (callback != null) {
            callback.onSuccess(converter.taskByName, null);
        }
    }

    // ==================== 消息分发方法 ====================

    String buildTypeTag() {
        // Reporting tag built from the Word and Excel flags set in loadFiles; null when neither
        // type was loaded.
        if (hasWord && hasExcel) return "word|excel";
        if (hasWord) return "word";
        if (hasExcel) return "excel";
        return null;
    }

    /**
     * Office progress label chosen from the same flags; with no Office file it is null, which
     * notifyProgress turns into an empty string.
     */
    String buildProgressText() {
        if (hasWord && hasExcel) {
            return ResourceUtil.getString(R.string.file_convert_progress_office);
        }
        if (hasWord) {
            return ResourceUtil.getString(R.string.file_convert_progress_word);
        }
        if (hasExcel) {
            return ResourceUtil.getString(R.string.file_convert_progress_excel);
        }
        return null;
    }

    /**
     * 将转换结果按源文件索引合并到结果映射表。
     */
    void mergeResults(Map<String, AddMorePageData> taskByName) {
        if (taskByName == null || taskByName.isEmpty()) {
            return;
        }
        // Every tag in the index is written, not only those of the phase that finished, so after
        // the PDF phase the Office tags are stored with their current entries and the Office phase
        // later overwrites them by index. Example: the input [Word, PDF] stores the Word file at 0
        // and the PDF at 1, so the Word pages come first in the final list even though the PDF
        // finished first.
        for (AddMorePageData tag : taskByName.values()) {
            if (tag != null) {
                resultsByIndex.put(tag.index, tag.cacheEntries);
            }
        }
    }

    /**
     * Callbacks on any thread hand errors to the main thread this way; arg1 carries the code and
     * obj the text.
     */
    void postError(int code, String msg) {
        Message errorMsg = handler.obtainMessage(MSG_NOTIFY_ERROR);
        errorMsg.arg1 = code;
        errorMsg.obj = msg;
        errorMsg.sendToTarget();
    }

    void postProgress(int progress, int totalProgress, String taskName) {
        sendProgressMessage(progress, totalProgress, taskName);
    }

    // ==================== Handler 消息处理 ====================

    /**
     * 记录 Office 转换任务，并开始轮询转换结果。
     */
    static void onOfficeUploaded(FileConverter converter,
            Map<String, AddMorePageData> taskByName, OfficeConvertPicResponse response,
            ConvertCallback callback) {

        // Each service task is described by its taskId and fileName; QueryResultCallback later
        // uses the returned fileName to find the matching tag.
        List<OfficeConvertPicResponse.Data> responseList = response.getData();
        JSONArray taskIdArray = new JSONArray();
        for (OfficeConvertPicResponse.Data data : responseList) {
            JSONObject taskIdObject = new JSONObject();
            taskIdObject.put("taskId", data.taskId);
            taskIdObject.put("fileName", data.fileName);
            taskIdArray.add(taskIdObject);
        }

        if (converter.reporter != null) {
            converter.reporter.onOfficeTasksCreated(taskIdArray);
        }
        // 轮询查询 Office 转换结果
        converter.request = new QueryConvertResultRequest();
        // Kept in the field so that cancelTasks can release the polling.
        converter.request.queryConvertResult(taskIdArray, 1000L, 180, new QueryResultCallback(converter, taskByName, callback));
    }

    /**
     * Runs on the main thread from MSG_START_OFFICE_CONVERT and starts one upload per Office file;
     * results come back through the upload callbacks and through the timeout handler created here.
     */
    static void startOfficeConvert(FileConverter converter) {
        List<AddMorePageData> localOfficeTasks = converter.officeTasks;
        Map<String, AddMorePageData> localTaskByName = converter.taskByName;
        OfficeConvertCallback convertCallback = new OfficeConvertCallback(converter);
        // Without Office files the PDF results, already merged, are final, so completion is posted
        // directly.
        if (localOfficeTasks == null || localOfficeTasks.isEmpty()) {
            converter.handler.obtainMessage(MSG_NOTIFY_COMPLETE).sendToTarget();
            return;
        }

        if (converter.reporter != null) {
            converter.reporter.onOfficeConvertStart(converter.buildTypeTag(), converter.pageCount, converter.startTime);
            converter.reporter.setOfficeTasks(localOfficeTasks);
        }

        // One timeout state is shared by every upload of this call and by the timeout handler.
        UploadTimeoutState state = new UploadTimeoutState();
        UploadProgressListener listener = new UploadProgressListener(converter, convertCallback, localTaskByName);
        int total = localOfficeTasks.size();
        // A one-element array, so the upload callbacks can update the shared completed count.
        int[] completed = {0};
        // Posts the starting upload progress, which is just the stored base because completed is
        // 0.
        listener.onProgress(completed[0], total);

        // 在当前线程创建上传超时 Handler
        Looper looper = Looper.myLooper();
        // Looper.myLooper() is the main looper here because this runs from the main-thread
        // handler; called on a thread without a looper, requireNonNull would throw.
        Objects.requireNonNull(looper);
        Handler localHandler = new UploadTimeoutHandler(state, looper, listener);
        // Unless this message is removed first, after UPLOAD_TIMEOUT_MS the handler marks the
        // state timed out and fails the conversion with code 2.
        localHandler.sendEmptyMessageDelayed(1, UPLOAD_TIMEOUT_MS);

        for (AddMorePageData tag : localOfficeTasks) {
            // A tag without file data is skipped but still counts in total.
            if (tag.fileData == null) continue;
            final String nativePath = tag.fileData.getFullPath();
            final File file = new File(nativePath);
            // The result callback gets all of this call's shared upload state: timeout state,
            // listener, completed counter, total, timeout handler and the task list.
            ValueCallback<Pair<Boolean, String>> callback = new FileUploadAsyncTask$1(state, listener, tag, completed, total, localHandler, localOfficeTasks);
            FileUploadAsyncTask$2 listener1 = new FileUploadAsyncTask$2(state);
            // An empty or missing file, whose length is 0, fails at once through the same callback
            // as a failed upload, without contacting the server.
            if (file.length() <= 0) {
                callback.onReceiveValue(new Pair<>(false, "file length is zero"));
            } else {
                HashMap<String, String> header = new HashMap<>();
                String extension = MediaTypeUtil.getExtension(file.getName());
                // The remote name joins a random UUID, the current time in milliseconds, the
                // cleaned file name and the extension, so files with the same name get different
                // remote names. The upload is subscribed on the shared executor; success goes to
                // UrlResultConsumer and failure to ErrorResultConsumer, and both end in the same
                // callback.
                QuarkInfraUploadInterface.upload(header,
                        UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + "_" + UrlCleaner.clean(file.getName()) + "." + extension,
                        "file_convert_dir", file.getAbsolutePath(), listener1).subscribeOn(SchedulerFactory.fromExecutor(ThreadManager.getExecutor())).subscribe(new UrlResultConsumer(callback), new ErrorResultConsumer(callback));
            }
        }
    }

    static void notifyComplete(FileConverter converter) {
        // This only posts a message, so the full-progress callback arrives after onResults or
        // onError; notifyProgress does not check cancelled, so it still arrives after cancel().
        converter.sendProgressMessage(converter.totalProgress, converter.totalProgress, null);
        Map<Integer, List<CacheEntry2.CacheEntry>> resultsByIndex = converter.resultsByIndex;
        // 按源文件索引顺序合并结果
        List<CacheEntry2.CacheEntry> sortedResults = new ArrayList<>();
        // TreeMap values come in ascending index order, which is the input order of the files.
        for (List<CacheEntry2.CacheEntry> group : resultsByIndex.values()) {
            sortedResults.addAll(group);
        }
        // After cancel() nothing is delivered here, not even the empty-result error.
        if (converter.cancelled) return;
        // Error 2 "complete_data_invalid" is sent when no phase produced any entry.
        if (sortedResults.isEmpty()) {
            if (converter.resultListener != null) {
                converter.resultListener.onError(2, "complete_data_invalid");
            }
        } else {
            if (converter.resultListener != null) {
                converter.resultListener.onResults(sortedResults);
            }
        }
    }

    static void notifyProgress(FileConverter converter, Message msg) {
        if (msg == null) {
            return;
        }
        if (converter.resultListener != null) {
            converter.resultListener.onProgress(msg.arg1, msg.arg2, msg.obj != null ? msg.obj.toString() : "");
        }
    }

    static void notifyError(FileConverter converter, Message msg) {
        if (msg == null) {
            return;
        }
        // An error posted before cancel() but handled after it is dropped too.
        if (converter.cancelled) return;
        if (converter.resultListener != null) {
            converter.resultListener.onError(msg.arg1, msg.obj != null ? msg.obj.toString() : "unknown_error");
        }
    }

    /**
     * Runs on the main thread behind messages already queued; it stops the PDF chain and releases
     * the Office result polling.
     */
    static void cancelTasks(FileConverter converter) {
        if (converter.taskManager != null) {
            converter.taskManager.cancelAll();
        }
        if (converter.request != null) {
            converter.request.release();
        }
    }
}
