/*
 * Decodes an image file on the thread that runs this task, then posts the step that opens the
 * image editor through ThreadManager. The constructor only stores the manager, path, callback,
 * preview model, result page and image list. run copies them into locals so that the posted lambda
 * carries them, together with the new bitmap, into CyleRioWindowManager.openImageEditor.
 */
package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/**
 * Decodes the image at imagePath, then passes the bitmap to CyleRioWindowManager.onWordOcrDone
 * along with the captured callback, preview model, result page and image list.
 */
public final class BitmapLoadTask implements Runnable {
    public final CyleRioWindowManager manager;
    public final String imagePath;
    public final Runnable callback;
    public final PaperImagePreviewViewModel previewHolder;
    public final PaperResultPage resultCallback;
    public final List images;

    public BitmapLoadTask(CyleRioWindowManager manager, String imagePath, Runnable callback, PaperImagePreviewViewModel previewHolder, PaperResultPage resultCallback, List images) {
        this.manager = manager;
        this.imagePath = imagePath;
        this.callback = callback;
        this.previewHolder = previewHolder;
        this.resultCallback = resultCallback;
        this.images = images;
    }

    @Override
    public final void run() {
        CyleRioWindowManager manager = this.manager;
        // getClass throws a NullPointerException at once if the task was built with a null
        // manager, so the failure happens before any decoding work.
        manager.getClass();
        String imagePath = this.imagePath;
        // The bitmap is decoded with -1L and false as the other arguments, and whatever
        // decodeBitmap returns is passed on without any check.
        Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(imagePath, -1L, false);
        PaperResultPage resultCallback = this.resultCallback;
        List images = this.images;
        Runnable callback = this.callback;
        PaperImagePreviewViewModel previewHolder = this.previewHolder;
        // Only the editor call is posted. The decode above has already finished on the current
        // thread by the time the lambda runs.
        ThreadManager.post(2, () -> CyleRioWindowManager.openImageEditor(manager, callback, previewHolder, resultCallback, imagePath, bitmap, images));
    }
}
