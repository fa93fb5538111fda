/*
 * Runs paper previews for a camera session and publishes each result to PaperScanViewModel.
 * startScan(true) lazily creates a task manager that runs one task at a time and queues a preview
 * task keyed by a fresh PaperImageInfo. The task's callback fills that info with crop corners and
 * animation state, caches the bitmap and posts the info. release destroys the manager, and the
 * next startScan(true) builds a new one.
 */
package com.alrivik.feature.study.main.duguang;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.camera.viewmodel.PaperScanViewModel;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

public class PaperScanController implements TabMarker {
    /**
     * Session handed to every preview task.
     */
    protected final CameraSession tab;
    private final PaperScanViewModel resultViewModel;
    private PaperTaskManager<PaperImageInfo> paperTaskManager;

    public PaperScanController(CameraSession session, PaperScanViewModel resultViewModel) {
        this.tab = session;
        this.resultViewModel = resultViewModel;
    }

    public void startScan(boolean flash) {
        if (flash) {
            if (this.paperTaskManager == null) {
                // A concurrency of one means queued scans run one at a time rather than in
                // parallel.
                this.paperTaskManager = new PaperTaskManager.PaperTaskBuilder<PaperImageInfo>().setMaxConcurrency(1).build();
            }
            final PaperImageInfo paperImageInfo = new PaperImageInfo();
            PaperNodeTask task = MultiTakePicController.createPreviewTask(CyleRioWindowManager.PAPER_DETECT_MODE_ID, "scan_document", tab, null, new ValueCallback() {
                @Override
                public void onReceiveValue(Object item) {
                    // The callback value is a Pair of a CropQuad and a BitmapHolder; a null
                    // CropQuad leaves the crop rect null.
                    Pair result = (Pair) item;
                    CropQuad first = (CropQuad) result.first;
                    BitmapHolder second = (BitmapHolder) result.second;
                    paperImageInfo.setCropRect(first != null ? first.getCorners() : null);
                    paperImageInfo.setAnimationState(true, null);
                    resultViewModel.setCachePreviewBitmap(second.getBitmap());
                    // postValue lets the callback deliver from any thread, and observers receive
                    // it on the main thread.
                    resultViewModel.getPaperPreview().postValue(paperImageInfo);
                }
            });
            this.paperTaskManager.addTask(paperImageInfo, task);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperMultiTakePreviewManager_16790a23), 1);
        }
    }

    public void onActive() {
    }

    public void release() {
        if (this.paperTaskManager != null) {
            this.paperTaskManager.destroy();
            // Nulling the field makes a later startScan build a new manager instead of using the
            // destroyed one.
            this.paperTaskManager = null;
        }
    }
}
