/*
 * Advances a batch export by one step. It shows the given progress on the handler's loading view,
 * then starts the export of picPath.
 */
package com.alrivik.feature.cameraasset.api;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.ucweb.common.util.thread.ThreadManager;

public final class BatchExportProgressRunnable implements Runnable {
    public final BatchExportAssetHandler handler;
    public final int progressMax;
    public final int progressValue;
    public final String picPath;

    public BatchExportProgressRunnable(final BatchExportAssetHandler handler, final int progressMax, final int progressValue, final String picPath) {
        this.handler = handler;
        this.progressMax = progressMax;
        this.progressValue = progressValue;
        this.picPath = picPath;
    }

    @Override
    public final void run() {
        final BatchExportAssetHandler handler = this.handler;
        final CameraLoadingView loadingView = handler.loadingView;
        // Only a CameraProcessLoadingView has progress to set. Any other view, or no view, is left
        // as it is, and the export still starts.
        if (loadingView instanceof CameraProcessLoadingView) {
            final CameraProcessLoadingView cameraProcessLoadingView = (CameraProcessLoadingView) loadingView;
            cameraProcessLoadingView.setProgressMax(this.progressMax);
            cameraProcessLoadingView.setProgress(this.progressValue);
        }
        final String picPath = this.picPath;
        // startExport is handed to ThreadManager.execute rather than run inside this runnable,
        // with the given path and 0L.
        ThreadManager.execute(() -> BatchExportAssetHandler.startExport(handler, picPath, 0L));
    }
}
