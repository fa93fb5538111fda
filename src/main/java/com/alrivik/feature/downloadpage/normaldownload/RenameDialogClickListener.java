/*
 * Validates the name typed in the rename dialog when the positive button is pressed and, if the
 * name passes, asks the presenter to rename the item. An unchanged name simply closes the dialog.
 * The other checks run in this order: empty name, more than 200 bytes, invalid file name, and an
 * existing file with that name in the same folder. Each failing check shows a toast and keeps the
 * dialog open.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;

import app.files.FileUtils2;
import util.StringUtils2;

class RenameDialogClickListener implements ProDialogClickListener {
    final DownloadTask2 item;
    final DownloadPage page;

    RenameDialogClickListener(DownloadPage downloadPage, DownloadTask2 downloadTask2) {
        this.page = downloadPage;
        this.item = downloadTask2;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public boolean onDialogClick(ProDialog3 proDialog3, int id, Object data) {
        if (id != ProDialog3.ID_BUTTON_POSITIVE) {
            // Other buttons return false without any checks, while the positive path returns true
            // whatever the outcome.
            return false;
        }
        DownloadTask2 downloadTask2 = this.item;
        // The current name is the last path part of the item's source address, and its parent
        // folder is used for the clash check below.
        File file = new File(downloadTask2.getSourceUrl());
        String name = file.getName();
        DownloadPage page = this.page;
        String x2 = page.getRenameDialog().getInputText();
        if (StringUtils2.isEqual(name, x2)) {
            page.getRenameDialog().dismiss();
        } else if (StringUtils2.isNotEmpty(x2)) {
            // The limit counts bytes in the default charset, not characters. For example, 70
            // three-byte UTF-8 characters make 210 bytes and fail.
            if (x2.getBytes().length > 200) {
                page.getRenameDialog().showToast(ResourceUtil.getString(R.string.download_rename_warn_too_long));
            } else if (!FileUtils2.isValidFileName(x2)) {
                page.getRenameDialog().showToast(ResourceUtil.getString(R.string.download_rename_warn_illegal));
            } else if (new File(file.getParent(), x2).exists()) {
                page.getRenameDialog().showToast(ResourceUtil.getString(R.string.download_rename_warn));
            } else {
                if (page.getPresenter() != null) {
                    // The dialog closes whether or not a presenter is present to perform the
                    // rename.
                    page.getPresenter().onItemRename(downloadTask2, name, page.getRenameDialog().getInputText());
                }
                page.getRenameDialog().dismiss();
            }
        } else {
            page.getRenameDialog().showToast(ResourceUtil.getString(R.string.download_rename_not_null));
        }
        return true;
    }
}
