/*
 * Finishes deleting an imported book once the user answers the confirmation dialog built by
 * DeleteBookMenuListener; only the view with id 1001 deletes, and every click closes the dialog.
 */
package com.uc.application.novel.sdcard;

import android.view.View;

import com.bririlin.browser.R;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.sdcard.view.NovelSdcardImportWindow;
import com.alrivik.ui.toast.ToastManager;
import dialogevent.DialogEvents;
import novel.ui.dialog.TwoButtonDialog;
import quark.novel.util.ThemeDrawables;

class DeleteBookConfirmListener implements DialogEvents.OnDialogClickListener {
    final NovelSdcardImportController controller;
    final ImportItem item;
    final TwoButtonDialog dialog;

    DeleteBookConfirmListener(NovelSdcardImportController controller, ImportItem item, TwoButtonDialog dialog) {
        this.controller = controller;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view, Object data) {
        // The view with id 1001 deletes the file, the import record and the window row; any other
        // button just falls through to the dismiss below.
        if (view.getId() == 1001) {
            ImportItem importItem = this.item;
            NovelFileHelper.deleteFileAsync(importItem.getPath());
            NovelSdcardImportManager.getInstance().removeImport(importItem.getPath());
            NovelSdcardImportWindow window = this.controller.getWindow();
            String text = ThemeDrawables.getThemeString(R.string.novel_delete_toast);
            ToastManager.getInstance().showCommonToast(text, 0);
            // The file and the record are removed even when the window is gone; only the row
            // removal is skipped.
            if (window != null) {
                window.removeFileItem(importItem);
            }
        }
        // Reached for every click, so the dialog closes whether or not a deletion happened.
        this.dialog.dismiss();
    }
}
