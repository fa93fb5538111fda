/*
 * Handles the copy-link button of the download dialog. It copies the manager's current task URL to
 * the clipboard, shows a toast, dismisses the dialog and records a button-click statistic.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.downloadpage.dialog.ConflictSelectListener;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.clipboard.ClipboardHelper;

class DownloadCopyLinkClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;
    final DownloadTask item;
    final ConflictSelectListener.DialogParams callback;

    DownloadCopyLinkClickListener(DownloadDialogManager downloadDialogManager, DownloadTask downloadTask, ConflictSelectListener.DialogParams dialogParams) {
        this.manager = downloadDialogManager;
        this.item = downloadTask;
        this.callback = dialogParams;
    }

    @Override
    public void onClick(View view) {
        // The copied URL comes from manager.currentTask, not from the item held by this listener.
        // The item is used only for the size label below.
        ClipboardHelper.getInstance().copy(this.manager.currentTask.url);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips), 0);
        DownloadDialogManager.getDialog(this.manager).dismiss();
        String source = DownloadDialogManager.getSource(this.manager);
        // A fileSize of zero or less, such as 0 or -1, shows the unknown-size string instead of a
        // formatted size.
        String size = this.item.fileSize <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : ScreenHelper.delegate.formatSize(this.item.fileSize);
        DownloadDialogManager downloadDialogManager = this.manager;
        DownloadTask downloadTask = this.manager.currentTask;
        String str = downloadTask.fileType;
        String str2 = downloadTask.fileName;
        String str3 = downloadTask.pageUrl;
        String str4 = downloadTask.url;
        // The task's file type is passed twice, in the first and seventh argument slots, and the
        // button label is a fixed literal.
        DownloadDialogManager.statButtonClick(downloadDialogManager, str, size, "复制链接", str2, str3, str4, str, source, this.callback.autoStart);
    }
}
