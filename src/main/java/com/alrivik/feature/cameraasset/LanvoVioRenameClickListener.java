/*
 * Opens a rename dialog for a LanvoVioWindow. On a click it takes the window's current name text,
 * shows a RenameExportDialog seeded with it, and gives the dialog a CancelDialogListener that
 * carries the same window and name.
 */
package com.alrivik.feature.cameraasset;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import app.exportui.RenameExportDialog;

import action.AnimatorSequence;
import action.CancelDialogListener;

import listener.SafeClickListener;

class LanvoVioRenameClickListener extends SafeClickListener {

    final LanvoVioWindow editWindow;

    LanvoVioRenameClickListener(LanvoVioWindow lanvoVioWindow) {
        this.editWindow = lanvoVioWindow;
    }

    @Override
    protected void onSafeClick(View view) {
        // The name is read at click time, so each dialog starts from the text the view shows at
        // that moment.
        String obj = LanvoVioWindow.getNameTextView(this.editWindow).getText().toString();

        RenameExportDialog renameExportDialog = new RenameExportDialog(this.editWindow.getContext(), obj);
        renameExportDialog.setCallback(new CancelDialogListener(this.editWindow, obj));
        renameExportDialog.show();

        // The AnimatorSequence is queued through ThreadManager with id 2 after show(), not run
        // inside this click.
        ThreadManager.post(2, new AnimatorSequence());
    }
}
