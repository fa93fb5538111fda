/*
 * Runs the screen_pre_detect image algorithm once on a 100x100 all-black bitmap, asking for the
 * OPENCL backend and the algorithm's cache file. The start time and a fresh record id go to
 * GpuInitCallback, which receives the outcome.
 */
package com.alrivik.feature.study.main.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import java.util.HashMap;

public final class GpuWarmupRunnable implements Runnable {
    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        Bitmap createBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawColor(Color.BLACK);
        hashMap.put("_image", WamaEngine.getInstance().wrapBitmapToMNNCVImage(createBitmap));
        hashMap.put("backend", "OPENCL");
        hashMap.put("cache_file", WamaEngine.getInstance().getCacheFilePath("screen_pre_detect"));
        // Taken just before the run starts and handed to the callback together with the record id.
        long currentTimeMillis = System.currentTimeMillis();
        String recordId = WamaTaskRecordHelper.createRecordId("screen_pre_detect_gpu_init", "asset");
        WamaEngine.getInstance().runImageAlgo("screen_pre_detect", hashMap, new GpuInitCallback(currentTimeMillis, "screen_pre_detect_gpu_init", recordId));
    }
}
