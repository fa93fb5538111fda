/*
 * Page loader that a crop batch installs on the recognition controller. It keeps the batch's
 * request, page list, task id, crop type, total and shared counter arrays, and turns each
 * load(index, ...) into a fresh crop submission of that page through CropTaskManager.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.List;

public final class CropCallback implements WebResultJsEventHelper.PageLoader {
    public final CropTaskManager cropper;
    public final CropContext2 request;
    public final List nodes;
    public final String taskId;
    public final int total;
    /**
     * Single-element arrays created by startCropBatch, so every holder of one batch sees the same
     * two counts.
     */
    public final int[] successCounts;
    public final int[] doneCounts;
    public final int type;

    public CropCallback(CropTaskManager cropper, CropContext2 request, List nodes, String taskId, int type, int total, int[] successCounts, int[] doneCounts) {
        this.cropper = cropper;
        this.request = request;
        this.nodes = nodes;
        this.taskId = taskId;
        this.type = type;
        this.total = total;
        this.successCounts = successCounts;
        this.doneCounts = doneCounts;
    }

    /**
     * Re-submits the page at index with the crop type stored for this batch, so a reloaded page
     * goes in the same way as the batch's first pass.
     */
    @Override
    public final void load(int index, String tag, ValueCallback2 callback) {
        CropTaskManager.runCropTaskWithCallback(cropper,
            request, nodes, taskId, type, total, successCounts, doneCounts, index, tag, callback);
    }
}
