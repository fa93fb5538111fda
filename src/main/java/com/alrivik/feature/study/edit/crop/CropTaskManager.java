/*
 * Drives page recognition for the crop flow through one WordOcrTask controller. startCropAll
 * cancels earlier work, opens a new group and submits every page; startCropBatch adds pages to the
 * running group at an offset. Both record the pages in cropNodes, install a page loader that can
 * re-submit a page by index, and send each page through doCrop into recognizeWithCache with a
 * callback that counts finished pages in single-element arrays. pendingTasks keeps one future per
 * page result for later lookup. Each method defers to $surgeonFlag when it supports the method's
 * key.
 */
package com.alrivik.feature.study.edit.crop;

import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.edit.EmptyDocOcrCallback;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.TaskFutureHelper;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.ui.toast.ToastManager;

import algorithm.AlgorithmResult2;
import docorigin.OriginInfo;
import java.util.concurrent.ConcurrentHashMap;
import app.ocr.process.PerfTimers;
import resultlist.ResultListProvider;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CropTaskManager implements ResultListProvider {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Keyed by page result; ConcurrentHashMap rejects null keys and values, so every registered
     * pair needs both a result and a future.
     */
    private ConcurrentHashMap<AlgorithmResult2, com.google.common.util.concurrent.ListenableFuture<Boolean>> pendingTasks = new ConcurrentHashMap<>();

    /**
     * Pages of the current group in submission order; startCropAll clears it and both start
     * methods append to it.
     */
    private final List<AlgorithmResult2> cropNodes = new ArrayList<>();
    private WordOcrTask cropController = new WordOcrTask();

    /**
     * Used by StaticCropCallback to re-submit one page: it goes in as a new task with an
     * EmptyDocOcrCallback, so a reload does not run progressCallback.
     */
    public static void runCropTask(
        CropTaskManager cropper,
        CropContext2 request,
        List nodes,
        String taskId,
        int type,
        int total,
        int[] successCounts,
        int[] doneCounts,
        int index,
        String tag,
        ValueCallback2 callback
    ) {
        EmptyDocOcrCallback emptyCallback = new EmptyDocOcrCallback();
        cropper.submitCrop(request, nodes, taskId, index, type, total, successCounts, doneCounts, true, emptyCallback);
    }

    /**
     * Reached from CropCallback and submits the page exactly as runCropTask does.
     */
    public static void runCropTaskWithCallback(
        CropTaskManager cropper,
        CropContext2 request,
        List nodes,
        String taskId,
        int type,
        int total,
        int[] successCounts,
        int[] doneCounts,
        int index,
        String tag,
        ValueCallback2 callback
    ) {
        EmptyDocOcrCallback emptyCallback = new EmptyDocOcrCallback();
        cropper.submitCrop(request, nodes, taskId, index, type, total, successCounts, doneCounts, true, emptyCallback);
    }

    /**
     * Submits with offset 0, so the index given is also the page's position in the whole group.
     */
    private void submitCrop(
        CropContext2 request,
        List<AlgorithmResult2> nodes,
        String taskId,
        int index,
        int type,
        int totalNum,
        int[] successCounts,
        int[] doneCounts,
        boolean isNewGroup,
        DocOcrCallback callback
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, request, nodes, taskId, index, type, totalNum, successCounts, doneCounts, isNewGroup, callback});
        } else {
            doCrop(request, nodes, taskId, index, type, totalNum, successCounts, doneCounts, isNewGroup,
                callback, 0);
        }
    }

    /**
     * Reads the page at index from nodes and forwards its points, references, crop type and
     * fullMellaRix, plus the request's detect input as base image and its entry, to
     * recognizeWithCache. The position sent is index + offset: in a batch appended after 3 earlier
     * pages, page 1 is sent as position 4. index must be within nodes.
     */
    private void doCrop(
        CropContext2 request,
        List<AlgorithmResult2> nodes,
        String taskId,
        int index,
        int type,
        int totalNum,
        int[] successCounts,
        int[] doneCounts,
        boolean isNewTask,
        DocOcrCallback callback,
        int offset
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, request, nodes, taskId, index, type, totalNum, successCounts, doneCounts, isNewTask, callback, offset});
        } else {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("edit_type", nodes.get(index).getEditType());
            String currentPageId = nodes.get(index).getPageId();
            float[] originPoints = nodes.get(index).getOriginPoints();
            float[] dstPoints = nodes.get(index).getDstPoints();
            String baseImageId = request.getDetectInput();
            boolean useFullFrame = true;
            String curRef = nodes.get(index).getCurRef();
            String nextRef = nodes.get(index).getNextRef();
            int type2 = nodes.get(index).getCropType();
            String outUrl = request.getEntry();
            boolean fullMellaRix = nodes.get(index).fullMellaRix;
            cropController.recognizeWithCache(taskId,
                totalNum,
                type,
                index + offset,
                currentPageId,
                null,
                isNewTask,
                originPoints,
                dstPoints,
                callback,
                extra,
                baseImageId,
                useFullFrame,
                request,
                curRef,
                nextRef,
                type2,
                outUrl,
                fullMellaRix);
        }
    }

    @NonNull
    @Override
    public List<AlgorithmResult2> getNodes() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns the live cropNodes list, not a copy. startCropBatch appends each new page to it
        // once.
        return InstrumentAPI.support(surgeon, "9") ?
            (List<AlgorithmResult2>) surgeon.surgeon$dispatch("9", new Object[]{this})
            : cropNodes;
    }

    /**
     * Maps each page result to the future built from its PaperNodeTask; a result registered twice
     * keeps only the later future. Each pair re-checks $surgeonFlag with key 2 to build its
     * future.
     */
    public void registerTasks(List<Pair<AlgorithmResult2, PaperNodeTask>> tasks) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, tasks});
        } else {
            for (Pair<AlgorithmResult2, PaperNodeTask> pair : tasks) {
                PaperNodeTask task = pair.second;
                ISurgeon taskSurgeon = $surgeonFlag;
                pendingTasks.put(pair.first,
                    InstrumentAPI.support(taskSurgeon, "2")
                        ? (com.google.common.util.concurrent.ListenableFuture) taskSurgeon.surgeon$dispatch("2", new Object[]{this, task})
                        : TaskFutureHelper.toFuture(task));
            }
        }
    }

    /**
     * Null when no future was registered for this result; a null argument throws, as
     * ConcurrentHashMap.get does.
     */
    public com.google.common.util.concurrent.ListenableFuture<Boolean> getTaskFuture(AlgorithmResult2 result) {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "3") ?
            (com.google.common.util.concurrent.ListenableFuture<Boolean>) surgeon.surgeon$dispatch("3", new Object[]{this, result})
            : pendingTasks.get(result);
    }

    /**
     * Only cancels the controller's tasks; cropNodes and pendingTasks keep their contents, and
     * cropNodes is emptied only by the next startCropAll.
     */
    public void clearCrop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            if (cropController != null) {
                cropController.cancelAllTasks();
            }
        }
    }

    /**
     * Begins a fresh group: after cancelling earlier work it makes this manager the controller's
     * result list provider, which is what lets a later startCropBatch reach cropNodes through
     * getNodes, and starts a perf timer under a group id made of device id and current time.
     */
    public void startCropAll(CropContext2 request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, request});
        } else {
            if (cropController != null) {
                cropController.cancelAllTasks();
                cropController.getGroupInfo().setResultListProvider(this);
                String group = (StatUtils.getDeviceId() + "_" + System.currentTimeMillis());
                cropController.getGroupInfo().setGroupId(group);
                PerfTimers.timer.start(cropController.getGroupInfo().getGroupId());
            }
            cropNodes.clear();
            String group = (StatUtils.getDeviceId() + "_" + System.currentTimeMillis());
            List<AlgorithmResult2> nodes = request.getEffectivePages();
            cropController.setTaskId(group);
            int[] successCounts = new int[]{0};
            int[] doneCounts = new int[]{0};
            request.getCropType();

            if (nodes != null && nodes.size() > 0) {

                int total = nodes.size();
                cropController.setTotal(total);
                // The loader re-submits pages with type 0, the same type this method uses for
                // every page.
                cropController.setCallback(new StaticCropCallback(this, request, nodes, group, 0, total, successCounts, doneCounts));
                int manualCount = 0;
                for (int i = 0; i < nodes.size(); i++) {
                    if (nodes.get(i).getDstPoints() != null) {
                        manualCount++;
                    }
                    cropNodes.add(nodes.get(i));
                    // Only the first page of a run that is not an append goes in without the
                    // new-task flag; with 3 pages and no append the flags are false, true, true.
                    boolean isNew = request.isAppend() || i != 0;
                    submitCrop(request,
                        nodes,
                        group,
                        i,
                        0,
                        total,
                        successCounts,
                        doneCounts,
                        isNew,
                        progressCallback(total, successCounts, doneCounts));
                }
                CropStatsTracker.onCropStart(total, manualCount, request.getEntry());
            }
        }
    }

    /**
     * Adds the request's pages to the running group and returns how many it submitted, 0 when the
     * request has none. It reuses the task id set on the controller by the last startCropAll, so
     * the new pages join that group.
     */
    public int startCropBatch(@NotNull CropContext2 request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this, request});
        } else {
            OriginInfo origin = request.getOriginInfo();
            // With an origin whose index is not -1, the controller gets that insert index, and the
            // pages are also appended to the provider's list when it is a different list from
            // cropNodes, since the loop below adds them to cropNodes itself.
            if (origin != null) {
                final int srcIdx = origin.index;
                if (srcIdx != -1) {
                    cropController.setInsertIndex(srcIdx);
                    if (cropController.getGroupInfo() != null && cropController.getGroupInfo().getResultListProvider() != null) {
                        List<AlgorithmResult2> nodes = cropController.getGroupInfo().getResultListProvider().getNodes();
                        if (nodes != null && nodes != cropNodes) {
                            nodes.addAll(request.getEffectivePages());
                        }
                    }
                }
            }
            String group = cropController.getTaskId();
            List<AlgorithmResult2> nodes = request.getEffectivePages();
            int[] successCounts = new int[]{0};
            int[] doneCounts = new int[]{0};
            int type = request.getCropType();
            if (nodes != null && nodes.size() > 0) {
                int total = nodes.size();
                // Pages are numbered after the origin's existing count: with origin.count 2 and 3
                // new pages, taskNum is 5 and the pages go in as positions 2, 3 and 4, while
                // progressCallback still waits for 3.
                int offset = origin != null ? origin.count : 0;
                int taskNum = total + offset;
                cropController.setTotal(taskNum);
                cropController.setCallback(new CropCallback(this, request, nodes, group, type, taskNum, successCounts, doneCounts));

                int manualCropCount = 0;
                for (int i = 0; i < nodes.size(); i++) {
                    if (nodes.get(i).getDstPoints() != null) {
                        manualCropCount++;
                    }
                    cropNodes.add(nodes.get(i));
                    // Unlike startCropAll, every batch page is flagged as a new task and goes
                    // straight to doCrop with the offset.
                    doCrop(request,
                        nodes,
                        group,
                        i,
                        type,
                        taskNum,
                        successCounts,
                        doneCounts,
                        true,
                        progressCallback(total, successCounts, doneCounts),
                        offset);
                }
                CropStatsTracker.onCropStart(taskNum, manualCropCount, request.getEntry());
                return total;
            }
            return 0;
        }
    }

    /**
     * The per-page callback shared by startCropAll and startCropBatch. total is the number of
     * pages in this run.
     */
    private DocOcrCallback progressCallback(int total, int[] successCounts, int[] doneCounts) {
        return (success, msg) -> {
            // doneCounts rises once per page callback, and when it reaches total the controller's
            // loading state is turned off; with total 3 that happens on the third callback,
            // whatever the outcomes.
            doneCounts[0]++;
            // successCounts rises only for a failure that carries a message, and when all total
            // pages have reported one, the last message is shown as a long toast.
            successCounts[0] += (!success && !StringUtils2.isEmpty(msg) ? 1 : 0);
            if (successCounts[0] == total) {
                ToastManager.getInstance().showToast(msg, Toast.LENGTH_LONG);
            }
            if (doneCounts[0] == total) {
                cropController.setLoading(false);
            }
        };
    }
}
