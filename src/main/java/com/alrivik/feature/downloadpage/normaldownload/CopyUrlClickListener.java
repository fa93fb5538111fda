/*
 * Copies the manager's current task URL to the clipboard, confirms with a toast and closes the
 * dialog it was given; unlike the copy-link handler it records no statistic.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.dialog.DownloadDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.clipboard.ClipboardHelper;

class CopyUrlClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;
    final DownloadDialog dialog;

    CopyUrlClickListener(DownloadDialogManager manager, DownloadDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ClipboardHelper.getInstance().copy(this.manager.task.url);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips), 0);
        // The dialog closed is the one passed in at construction, not one looked up through the
        // manager.
        this.dialog.dismiss();
    }
}
