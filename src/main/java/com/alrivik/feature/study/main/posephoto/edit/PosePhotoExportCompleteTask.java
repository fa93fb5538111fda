/*
 * Runnable queued by PosePhotoCloudExportHandler once the images are exported; it opens the
 * handler's share dialog and then forwards the exported names and result listener to the caller's
 * callback.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class PosePhotoExportCompleteTask implements Runnable {
    public final ExportCallback callback;
    public final String[] names;
    public final ExportCallback.ResultListener listener;
    public final PosePhotoCloudExportHandler parent;

    public PosePhotoExportCompleteTask(PosePhotoCloudExportHandler posePhotoCloudExportHandler, ExportCallback exportCallback, String[] names, ExportCallback.ResultListener resultListener) {
        this.parent = posePhotoCloudExportHandler;
        this.callback = exportCallback;
        this.names = names;
        this.listener = resultListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The share dialog opens before the caller hears of success. A null callback gets no
        // notice, but the dialog still opens.
        this.parent.showShareDialog();
        ExportCallback exportCallback = this.callback;
        if (exportCallback != null) {
            exportCallback.onSuccess(this.names, this.listener);
        }
    }
}
