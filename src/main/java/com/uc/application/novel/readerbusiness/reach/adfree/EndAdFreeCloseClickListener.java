/*
 * Close button handler for the end dialog: it first has the dialog's model run reportEndDialogShow
 * with the dialog, then dismisses it.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.view.View;

class EndAdFreeCloseClickListener implements View.OnClickListener {
    final EndAdFreeDialog dialog;

    EndAdFreeCloseClickListener(EndAdFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EndAdFreeDialog.getModel(this.dialog).reportEndDialogShow(this.dialog);
        this.dialog.dismiss();
    }
}
