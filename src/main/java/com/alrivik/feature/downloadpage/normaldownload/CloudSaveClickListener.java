package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

/**
 * The cloud-save button of the download dialog: the file is saved to the cloud drive under the
 * name the dialog shows, and the dialog closes. The click is reported like the dialog's other
 * buttons.
 */
class CloudSaveClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;
    final CloudFileInfo item;
    final DownloadDialogConstants.DialogOption option;

    CloudSaveClickListener(DownloadDialogManager manager, CloudFileInfo item, DownloadDialogConstants.DialogOption option) {
        this.manager = manager;
        this.item = item;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        String fileName = DownloadDialogManager.callGetFileName(manager);
        String size = DownloadDialogManager.callGetFileSizeText(manager);
        DownloadDialogManager.getDialog(manager).dismiss();
        DownloadDialogManager.saveToCloudDrive(manager, item, fileName);
        CloudFileInfo current = manager.task;
        DownloadDialogManager.statCloudSaveClick(manager, current.fileType, size, "cloud_save", current.referUrl,
                current.pageUrl, current.downloadUrl, current.fileType, fileName, option.instantCloudSave);
    }
}
