/*
 * Reacts to a dialog click by sending command 81/297 through the owning window with no payload,
 * ignoring the clicked view and the passed object.
 */
package com.uc.application.novel.sdcard.view;

import android.view.View;

import dialog.NovelDialog;

class ImportDialogClickListener implements NovelDialog.OnClickCallback {
    final NovelSdcardImportWindow window;

    ImportDialogClickListener(NovelSdcardImportWindow novelSdcardImportWindow) {
        this.window = novelSdcardImportWindow;
    }

    @Override
    public void onClick(View view, Object obj) {
        this.window.sendCommand(81, 297, null);
    }
}
