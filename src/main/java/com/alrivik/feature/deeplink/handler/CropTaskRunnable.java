/*
 * Checks a list of page images for invalid entries and then hands UI work to the UI thread.
 * ImportPicturesRunnable starts it through ThreadManager.execute, so the check runs off the UI
 * thread and only the resulting task is posted.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.study.edit.crop.CropEditParams;
import com.alrivik.feature.study.edit.task.process.PaperProcessHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class CropTaskRunnable implements Runnable {
    /**
     * Raw List; ImportPicturesRunnable fills it with PaperImage objects and passes the same list
     * to the task's setImages.
     */
    public final List pdfImages;
    public final CropEditParams task;

    public CropTaskRunnable(List pdfImages, CropEditParams task) {
        this.pdfImages = pdfImages;
        this.task = task;
    }

    /**
     * Exactly one task is posted through ThreadManager.post(ThreadManager.THREAD_UI, ...): the toast if any image is
     * invalid, otherwise the crop edit.
     */
    @Override
    public final void run() {
        List images = pdfImages;
        if (PaperProcessHelper.hasInvalidImage(images)) {
            ThreadManager.post(ThreadManager.THREAD_UI, new ShowCropToastTask());
        } else {
            CropEditParams cropTask = task;
            ThreadManager.post(ThreadManager.THREAD_UI, new CropEditTask(cropTask));
        }
    }
}
