/*
 * Handles the copy-link button of a cloud-file download dialog: it puts the manager's current task
 * URL on the clipboard, shows a toast, closes the dialog and then reports a click statistic with
 * the file's size text and names.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.clipboard.ClipboardHelper;

class CopyLinkClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;
    final CloudFileInfo task;
    final DownloadDialogConstants.DialogOption callback;

    CopyLinkClickListener(DownloadDialogManager manager, CloudFileInfo task, DownloadDialogConstants.DialogOption callback) {
        this.manager = manager;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The URL comes from the manager's current task, not from the task field; the task field
        // supplies only the file size used below.
        ClipboardHelper.getInstance().copy(this.manager.task.url);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips), 0);
        DownloadDialogManager.getDialog(this.manager).dismiss();
        String savedFileName = DownloadDialogManager.getFileNameOf(this.manager);
        long fileSize = this.task.fileSize;
        // A size of zero or below is reported as the unknown-size string, so 0 gives that text,
        // while any positive byte count is passed through formatSize.
        String sizeText = fileSize <= 0L ? ResourceUtil.getString(R.string.download_no_kown_size) : DeviceInfo3.ScreenUtilHelper.formatSize(fileSize);
        CloudFileInfo currentTask = this.manager.task;
        String fileName = currentTask.fileName;
        // The task's file name is passed twice, once next to its size text and once next to the
        // saved name read from the manager, and the dialog option's source goes last.
        DownloadDialogManager.statCloudDownloadClick(this.manager, fileName, sizeText, "\u590d\u5236\u94fe\u63a5", currentTask.name, currentTask.pageUrl, currentTask.url, fileName, savedFileName, this.callback.source);
    }
}
