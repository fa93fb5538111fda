/*
 * Runs after the two-second delay set by TopicPrefetcher.prefetchFromBitmap. If the bitmap is
 * still usable and the config switch named by cmsKey reads "1", it compresses the bitmap and posts
 * a PrefetchTopicTask ten seconds later, passing it the resulting URL and the callback. In every
 * other case it gives the callback a null argument and runs it at once. On any one run, the
 * callback is reached either here or through PrefetchTopicTask, not both.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.utils.CompressResult;
import com.alrivik.brivanix.utils.CropResult;
import com.ucweb.common.util.thread.ThreadManager;

import imagecompress.ImageCompressHelper;

/**
 * 裁剪任务 Runnable
 */
public final class BitmapCropTask implements Runnable {
    public final Bitmap bitmap;
    public final ThreadManager.RunnableEx callback;
    public final String cmsKey;
    public final String cmsDefault;
    public final long cropParam;
    public final int sizeParam;
    public final String prefetchKey;

    public BitmapCropTask(Bitmap bitmap, ThreadManager.RunnableEx callback, String cmsKey, String cmsDefault, long cropParam, int sizeParam, String prefetchKey) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.cmsKey = cmsKey;
        this.cmsDefault = cmsDefault;
        this.cropParam = cropParam;
        this.sizeParam = sizeParam;
        this.prefetchKey = prefetchKey;
    }

    @Override
    public final void run() {
        Bitmap tmpBitmap = bitmap;
        ThreadManager.RunnableEx tmpCallback = callback;
        // The check is repeated because prefetchFromBitmap made its own check two seconds earlier,
        // and the bitmap may have been recycled since.
        if (bitmap != null && !bitmap.isRecycled()) {
            String cdValue = CMSService.getInstance().getParamConfig(cmsKey, cmsDefault);
            // Only the exact string "1" enables the step; null, empty or any other value takes the
            // else branch.
            if ("1".equals(cdValue)) {
                long t1 = System.currentTimeMillis();
                // The compressed picture is uploaded; its URL is the best version of the picture.
                final CompressResult compressResult = ImageCompressHelper.compress(tmpBitmap, cropParam, sizeParam, -1, 0.8f, 0.8f);
                // A null compress result gives a CropResult whose bestUrl is null, and
                // prefetchFromUrls still puts that null first in its list.
                final CropResult cropResult = new CropResult(null, compressResult != null ? compressResult.url : null);
                long t2 = System.currentTimeMillis();
                // The task is posted to thread type 2 with a 10000 ms delay; on this path the
                // callback is handed on rather than run here.
                ThreadManager.postDelayed(2, new PrefetchTopicTask(cropResult, prefetchKey, tmpCallback), 10000L);
            } else {
                // 开关关闭，回调空结果
                tmpCallback.setArg(null);
                tmpCallback.run();
            }
        } else {
            // 图片为空或已回收，回调空结果
            tmpCallback.setArg(null);
            tmpCallback.run();
        }
    }
}
