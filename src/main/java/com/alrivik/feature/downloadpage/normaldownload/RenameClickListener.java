package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

/**
 * Tapping the file name of the download dialog opens the rename dialog over it; the new name is
 * written back into the download dialog.
 */
class RenameClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;

    RenameClickListener(DownloadDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.showRenameDialog(view.getContext(), DownloadDialogManager.getDialog(manager), null);
    }
}
