/*
 * When run, asks the offline-download predictor about the cloud file given at construction,
 * passing its address and page address with the source label save_to.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

public final class SaveToOfflineRunnable implements Runnable {
    public final CloudFileInfo item;
    public final CloudDriveOfflineDownloadPredict predict;

    public SaveToOfflineRunnable(CloudDriveOfflineDownloadPredict cloudDriveOfflineDownloadPredict, CloudFileInfo cloudFileInfo) {
        this.predict = cloudDriveOfflineDownloadPredict;
        this.item = cloudFileInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The item is fixed at construction, so later changes to the dialog manager's current task
        // do not affect this call.
        CloudFileInfo cloudFileInfo = this.item;
        String url = cloudFileInfo.url;
        String pageUrl = cloudFileInfo.pageUrl;
        this.predict.predictOfflineDownload(url, pageUrl, null, "save_to", false);
    }
}
