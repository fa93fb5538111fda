package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

/**
 * The download button of the download dialog: the file goes to the local downloads under the name
 * and folder the dialog shows, with the dialog's thread count when the thread setting is on (else
 * the device's), and the dialog closes. The click is reported with the dialog's mode.
 */
class DownloadButtonClickListener implements DialogClickHandler {
    final DownloadDialogManager manager;
    final CloudFileInfo item;
    final boolean threadSetEnabled;
    final DownloadDialogConstants.DialogOption option;
    final int downloadMode;
    final boolean fullSaveAvailable;

    DownloadButtonClickListener(DownloadDialogManager manager, CloudFileInfo item, boolean threadSetEnabled,
                                DownloadDialogConstants.DialogOption option, int downloadMode, boolean fullSaveAvailable) {
        this.manager = manager;
        this.item = item;
        this.threadSetEnabled = threadSetEnabled;
        this.option = option;
        this.downloadMode = downloadMode;
        this.fullSaveAvailable = fullSaveAvailable;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int which, Object obj) {
        if (which != DownloadDialogConstants.BUTTON_DOWNLOAD) {
            return false;
        }
        DownloadDialogConstants downloadDialog = DownloadDialogManager.getDialog(manager);
        String fileName = DownloadDialogManager.callGetFileName(manager);
        String size = DownloadDialogManager.callGetFileSizeText(manager);
        DownloadDialogManager.callCreateDownloadTask(manager, item, threadSetEnabled, fileName,
                downloadDialog.getThreadCount(), downloadDialog.getSaveDir(), false, true, false, true, null);
        downloadDialog.dismiss();
        CloudFileInfo current = manager.task;
        DownloadDialogManager.statDownloadButtonClick(manager, current.fileType, size, "download", current.referUrl,
                current.pageUrl, current.downloadUrl, current.fileType, fileName, String.valueOf(downloadMode),
                fullSaveAvailable, option.instantCloudSave);
        return false;
    }
}
