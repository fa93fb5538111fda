/*
 * Action button handler for the end dialog; it passes the dialog to the model's onEndDialogAction
 * and does not dismiss it itself.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.view.View;

class EndAdFreeReceiveClickListener implements View.OnClickListener {
    final EndAdFreeDialog dialog;

    EndAdFreeReceiveClickListener(EndAdFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EndAdFreeDialog.getModel(this.dialog).onEndDialogAction(this.dialog);
    }
}
