/*
 * Builds result-page proxies for page nodes, runs one upload-correction task per result page, and
 * schedules pages for export. buildResultMap maps each node, in input order, to a proxy filled
 * from the node and from flags and arguments on the CyleRioContext. A node whose image file is
 * missing maps to null instead. startCorrectionTask keeps at most one pending task per page in
 * nodeTaskMap and submits new ones to the task manager; the entry is removed when the task
 * finishes or fails. release tears down the task manager, that map and the export manager. Several
 * methods first offer the call to the surgeon hook and skip their body when it takes it.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.export.PaperCollectImageManager;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.CyleRioObserverHelper;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.TaskFutureHelper;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.study.camera2.StudyCameraLifecycleListener;
import result.control.PaperResultFacade;
import app.edit.config.ImageCache.CropInfo;
import app.files.FileUtils2;
import app.result2.PaperDetectResult;
import app.result2.ProcessListener;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;
import tracker.ResultTracker;
import app.paper.edit.PaperPageWrapper;

@Deprecated
public class PaperResultManager implements StudyCameraLifecycleListener {
    private static transient ISurgeon $surgeonFlag;

    @NonNull
    private final CyleRioContext editContext;
    private final PaperCollectImageManager exportManager;
    private final PaperTaskManager<PaperDetectResult> taskManager;

    /**
     * Holds the detect wrapper and task while a correction is pending, so a second call for the
     * same page reuses the running task. Lookups rely on PaperResultPage's equals and hashCode.
     */
    private final HashMap<PaperResultPage, Pair<PaperDetectResult, PaperNodeTask>> nodeTaskMap = new HashMap<>();
    /**
     * Starts at 1 << 36, i.e. 68719476736. nextTaskId keeps that bit set above a 32-bit counter.
     */
    private long idCounter = 1L << 36;

    public PaperResultManager(
            @NonNull PaperResultFacade facade,
            @NonNull CyleRioContext editContext) {
        this.editContext = editContext;
        exportManager = new PaperCollectImageManager(editContext);
        taskManager = new PaperTaskManager.TaskManagerBuilder<PaperDetectResult>().setMaxConcurrent(1).build();
    }

    @NonNull
    public LinkedHashMap<PaperPageNode, PaperResultPage.PaperPageProxy> buildResultMap(List<PaperPageNode> nodeList, PageDependencies dependencies, FilterConfig filterConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (LinkedHashMap) surgeon.surgeon$dispatch("6", new Object[]{this, nodeList, dependencies, filterConfig});
        }
        LinkedHashMap<PaperPageNode, PaperResultPage.PaperPageProxy> result = new LinkedHashMap<>();
        // Null or empty input yields an empty map rather than null, keeping the @NonNull return.
        if (nodeList == null || nodeList.size() == 0) {
            return result;
        }
        for (PaperPageNode node : nodeList) {
            final ImageSource imageSource = node.getFileImage();
            // A node with no image source, or whose file is not on disk, still gets a key mapped
            // to null. Callers therefore see every input node in order and must check values for
            // null.
            if (imageSource == null || !FileUtils2.isPathExists(node.getFileImage().getPath())) {
                result.put(node, null);
                continue;
            }
            String path = imageSource.getPath();
            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
            entry.setPath(path);
            // The path is put into the shared image cache first, so the proxy's category can be
            // set to the cache id that entry receives.
            CacheManager.getInstance().getImageCache().put(entry);
            PaperResultPage.PaperPageProxy proxy = new PaperResultPage.PaperPageProxy(dependencies);
            proxy.setCategory(entry.getCacheId());
            // Tags are set only for two or more extra paths. With exactly one extra path the proxy
            // gets no tags.
            if (imageSource.getExtraPaths() != null && imageSource.getExtraPaths().size() > 1) {
                List<String> tags = new ArrayList<>();
                for (String p : imageSource.getExtraPaths()) {
                    tags.add(CyleRioHelper.createCacheId(p));
                }
                proxy.setTags(tags);
            }
            proxy.setFilePath(node.getImagePath());
            proxy.setCaptureMode(node.getCaptureMode());
            // Crop corners, when present, build the FilterModel with a second argument of 0.
            // Without crop info, the model depends on the context's ad-free flag.
            float[] cropPoints = node.getCropInfo() != null ? node.getCropInfo().getCorners() : null;
            CyleRioContext context = editContext;
            if (cropPoints != null) {
                proxy.setModel(new FilterModel(cropPoints, 0));
            } else {
                proxy.setModel(context.isAdFree() ? FilterModel.createAdFree() : FilterModel.createDefault());
            }
            // This filterConfig is replaced by FilterConfig(8) further down when the editor holder
            // is enabled, so the later call wins.
            proxy.setExtraInfo(filterConfig);
            proxy.setCaptureMode(node.getCaptureMode());
            // Five flags are copied straight from the context. applyContextToResult sets three of
            // the same setters (corrected, sharpened, completed) from the same context getters.
            proxy.setSharpened(context.isOcrAvailable());
            proxy.setCorrected(context.isTranslateEnabled());
            proxy.setRotated(context.isMultiEnabled());
            proxy.setMirrored(context.isBatchEnabled());
            proxy.setCompleted(context.isCropAvailable());
            // Translation and relic-recognition args are copied into new objects with the last
            // argument false, not shared with the context.
            if (context.getResultData() != null) {
                TranslateArgs translateArgs = context.getResultData();
                proxy.setTranslateArgs(new TranslateArgs(translateArgs.getSourceLang(), translateArgs.getTargetLang(), false));
            }
            if (context.getRelicArgs() != null) {
                RelicRecognitionArgs arg = context.getRelicArgs();
                proxy.setRecognitionArgs(new RelicRecognitionArgs(arg.getCallerName(), arg.getSourceLang(), arg.getTargetLang(), false));
            }
            new ResultTracker(proxy).track(context.getEditorHolder().getEditor());
            if (context.getEditorHolder().isEnabled()) {
                proxy.setExtraInfo(new FilterConfig(8));
            }

            result.put(node, proxy);
        }
        return result;
    }

    /**
     * Pages are collected in the models' order and scheduled together with the facade's all-saved
     * check result.
     */
    public void saveImages(List<PaperImagePreviewViewModel<PaperResultPage>> models, PaperResultFacade bridge) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, models, bridge});
            return;
        }
        List<PaperResultPage> results = new ArrayList<>();
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : models) {
            results.add(viewModel.getPageInfo());
        }
        exportManager.scheduleCollect(results, bridge.checkAllSaved());
    }

    @Override
    public void onResume3() {
        //ignore
    }

    @Override
    public void onStop4() {
        //ignore
    }

    @Override
    public void onPause() {
        //ignore
    }

    @Override
    public void onCreate2() {
        //ignore
    }

    /**
     * Static, so it depends only on the given context. It sets corrected, sharpened and completed
     * again and re-tracks the editor, leaving every other field buildResultMap sets untouched.
     */
    public static void applyContextToResult(CyleRioContext context, PaperResultPage.PaperPageProxy proxy) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{context, proxy});
            return;
        }
        proxy.setCorrected(context.isTranslateEnabled());
        proxy.setSharpened(context.isOcrAvailable());
        proxy.setCompleted(context.isCropAvailable());
        new ResultTracker(proxy).track(context.getEditorHolder().getEditor());
    }

    @Deprecated
    public ListenableFuture<Boolean> startCorrectionTask(PaperImagePreviewViewModel<PaperResultPage> resultViewModel, PaperResultPage resultPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("7", new Object[]{this, resultViewModel, resultPage});
        }
        // An already uploaded crop returns true at once. A missing crop or empty path fails at
        // once with "without_correct_image". Neither case creates a task or touches the AI-edit
        // flag.
        CropInfo crop = resultPage.getCropImage();
        if (crop != null && crop.isUploaded()) {
            return Futures.immediateFuture(true);
        }
        if (crop == null || TextUtils.isEmpty(crop.getPath())) {
            return Futures.immediateFailedFuture(new Exception("without_correct_image"));
        }
        PaperNodeTask task;
        Pair<PaperDetectResult, PaperNodeTask> pair = nodeTaskMap.get(resultPage);
        // The flag is raised before the map lookup, so it is set to true again even when a pending
        // task is reused. The listener below is what clears it.
        resultViewModel.getAiEditLive().setValue(true);
        if (pair == null) {
            // Requires resultPage to be a PaperPageModelInternal, or this cast throws.
            PaperPageWrapper detectResult = new PaperPageWrapper((PaperPageModelInternal) resultPage);
            task = new PaperNodeTask(CyleRioObserverHelper.createCorrectUploadProcess());
            task.setPaperId("d_url");
            task.setTag(EditFilterHelper.getDocType(editContext.getBizId()));
            task.setTimeout(nextTaskId());
            task.setExecutor(util.ExecutorHolder.getExecutor());
            task.addListener(new ProcessListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(IProcessNode process) {
                }

                @Override
                public void onFinish(boolean abort, @Nullable IProcessNode<?, ?, ?> process) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "1")) {
                        surgeon1.surgeon$dispatch("1", new Object[]{this, abort, process});
                        return;
                    }
                    // Finish and failure both drop the entry and clear the flag, so a later call
                    // for this page starts a new task.
                    nodeTaskMap.remove(resultPage);
                    resultViewModel.getAiEditLive().setValue(false);
                }

                @Override
                public void onFail(@Nullable IProcessNode<?, ?, ?> process) {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "2")) {
                        surgeon1.surgeon$dispatch("2", new Object[]{this, process});
                        return;
                    }
                    nodeTaskMap.remove(resultPage);
                    resultViewModel.getAiEditLive().setValue(false);
                }
            });
            // The entry is stored before submit, so a listener that runs right after submit finds
            // it to remove. Otherwise a stale entry would be left behind.
            nodeTaskMap.put(resultPage, new Pair<>(detectResult, task));
            taskManager.submit(detectResult, task);
        } else {
            task = pair.second;
        }
        // New and reused tasks are turned into futures the same way, so callers for the same page
        // share one task's outcome.
        return TaskFutureHelper.toFuture(task);
    }

    public long nextTaskId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Long) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Only the lower 32 bits count up (wrapping), the 1L << 36 prefix is kept
        idCounter = idCounter + 1;
        // Worked example: the first call gives 0x1000000000 + 1, masked to 1 and OR-ed back to
        // 0x1000000001. When the low part is 0xFFFFFFFF, adding 1 carries into bit 32, the mask
        // clears it to 0, and the result is 0x1000000000 again.
        idCounter = idCounter & 0xFFFFFFFFL;
        idCounter = idCounter | (1L << 36);
        return idCounter;
    }

    /**
     * Only export is cancelled. Pending correction tasks and nodeTaskMap stay as they are, unlike
     * in release.
     */
    public void resetExport() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        exportManager.cancel();
    }

    /** The window is destroyed: pending correction tasks are cancelled and dropped, the export state reset. */
    public void release() {
        taskManager.release();
        nodeTaskMap.clear();
        exportManager.cancel();
    }
}
