/*
 * Handles the edit-name button of the cloud-save dialog. It closes that dialog and opens the
 * rename dialog with a dismiss listener that reopens the first one. It then logs the click with
 * the task's type, size text, addresses and name.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.ui.resource.ResourceUtil;

class EditNameClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;
    final CloudFileInfo item;
    final DownloadDialogConstants.DialogOption listener;

    EditNameClickListener(DownloadDialogManager downloadDialogManager, CloudFileInfo cloudFileInfo, DownloadDialogConstants.DialogOption dialogOption) {
        this.manager = downloadDialogManager;
        this.item = cloudFileInfo;
        this.listener = dialogOption;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DownloadDialogManager manager = this.manager;
        // The dialog is closed first so that only the rename dialog is visible, and
        // DialogDismissListener shows it again when rename closes.
        DownloadDialogManager.getDialog(manager).dismiss();
        manager.showRenameDialog(view.getContext(), DownloadDialogManager.getDialog(manager), new DialogDismissListener(this));
        String fileNameWithoutExtension = DownloadDialogManager.callGetFileName(manager);
        // The size comes from the item given at construction, while every other logged field comes
        // from the manager's current task.
        long size = this.item.fileSize;
        // A zero or negative size logs the unknown-size string instead of a formatted value.
        String formatSize = size <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.sSystemApi.formatSize(size);
        CloudFileInfo cloudFileInfo = manager.task;
        String fileName = cloudFileInfo.fileType;
        // fileType fills both the type slot and the later file-name slot.
        DownloadDialogManager.statCloudSaveClick(manager, fileName, formatSize, "编辑文件名", cloudFileInfo.referUrl, cloudFileInfo.pageUrl, cloudFileInfo.downloadUrl, fileName, fileNameWithoutExtension, this.listener.instantCloudSave);
    }
}
