/*
 * Runs document captures through a lazily built PaperTaskManager and hands each result to
 * TestPaperViewModel. scanDocument queues a preview task from MultiTakePicController. Its callback
 * fills a fresh PaperImageInfo with the detected corners and an animation flag, stores the bitmap
 * as pending and posts the info to the view model. release destroys the manager, and a later
 * scanDocument builds a new one.
 */
package com.alrivik.feature.study.main.testpaper;

import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.duguang.TabMarker;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

public class PaperScanController implements TabMarker {

    private PaperTaskManager<PaperImageInfo> taskManager;
    protected final CameraSession host;
    private final TestPaperViewModel resultStore;

    public PaperScanController(CameraSession session, TestPaperViewModel store) {
        this.host = session;
        this.resultStore = store;
    }

    public void onAttach() {

    }

    public void scanDocument(PaperImageInfo pageInfo) {
        // Built on first use with concurrency 1, so queued scans run one at a time.
        if (taskManager == null) {
            taskManager = new PaperTaskManager.TaskManagerBuilder<PaperImageInfo>()
                    .setConcurrency(1)
                    .build();
        }
        PaperImageInfo imageInfo = new PaperImageInfo();
        String detectMode = CyleRioWindowManager.PAPER_DETECT_MODE_ID;
        PaperNodeTask previewTask = MultiTakePicController.createPreviewTask(detectMode, "scan_document", host, null, (ValueCallback<Pair<CropQuad, BitmapHolder>>) pair -> {
            BitmapHolder bitmapHolder = pair.second;
            CropQuad quad = pair.first;
            float[] rect = null;
            // Without a detected quad the crop rect is set to null and the angle extras are
            // skipped.
            if (quad != null) {
                rect = quad.getCorners();
            }
            imageInfo.setCropRect(rect);
            imageInfo.setAnimationState(true, TakePicPreviewView.AnimationType.PERSPECTIVE);
            Bitmap bitmap = bitmapHolder.getBitmap();
            // The bitmap is stored before postValue so an observer woken by the new info can
            // already read it; postValue delivers later on the main thread.
            resultStore.setPendingBitmap(bitmap);
            resultStore.getImageInfo().postValue(imageInfo);
        });
        taskManager.addTask(imageInfo, previewTask);
    }

    public void release() {
        if (taskManager != null) {
            taskManager.destroy();
            taskManager = null;
        }
    }
}
