/*
 * Page loader that startCropAll installs on the recognition controller. It keeps the run's
 * request, pages, task id, total and shared counters, and turns each load(index, ...) into a
 * re-submission of that page through CropTaskManager.runCropTask.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.List;

public final class StaticCropCallback implements WebResultJsEventHelper.PageLoader {
    public final CropTaskManager cropper;
    public final CropContext2 request;
    public final List nodes;
    public final String taskId;
    public final int total;
    public final int[] successCounts;
    public final int[] doneCounts;

    public StaticCropCallback(CropTaskManager cropper, CropContext2 request, List nodes, String taskId, int type, int total, int[] successCounts, int[] doneCounts) {
        this.cropper = cropper;
        this.request = request;
        this.nodes = nodes;
        this.taskId = taskId;
        this.total = total;
        this.successCounts = successCounts;
        this.doneCounts = doneCounts;
    }

    @Override
    public final void load(int index, String tag, ValueCallback2 callback) {
        // Always 0, the type startCropAll submits every page with; the constructor's type argument
        // is not stored.
        int type = 0;

        int total = this.total;
        CropTaskManager.runCropTask(cropper,
            request, nodes, taskId, type, total, successCounts, doneCounts, index, tag, callback);
    }
}
