package com.alrivik.feature.study.edit.crop;

import com.alrivik.feature.wama.WamaEngine;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the snap_line task of the crop line model on the worker thread posted by
 * CropSnapHelper.snapToLines. SnapResultCallback writes the result into results[0] and releases
 * the latch the caller waits on.
 */
final class SnapLineTask implements Runnable {
    private final Map<String, Object> param;
    private final long start;
    private final CropQuadState[] results;
    private final CountDownLatch latch;

    SnapLineTask(Map<String, Object> param, long start, CropQuadState[] results, CountDownLatch latch) {
        this.param = param;
        this.start = start;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void run() {
        WamaEngine.getInstance().runImageAlgo(CropSnapHelper.CROP_LINE_MODULE, param, new SnapResultCallback(start, results, latch));
    }
}
