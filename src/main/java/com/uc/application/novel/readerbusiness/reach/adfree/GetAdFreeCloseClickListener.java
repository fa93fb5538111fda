/*
 * Decline button handler for the start dialog: it notifies the model, cancels the pending
 * auto-dismiss so that timer cannot fire later, then dismisses.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.view.View;

class GetAdFreeCloseClickListener implements View.OnClickListener {
    final GetAdFreeDialog dialog;

    GetAdFreeCloseClickListener(GetAdFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GetAdFreeDialog.readModel(this.dialog).onGetDialogAction(this.dialog);
        this.dialog.cancelAutoDismiss();
        this.dialog.dismiss();
    }
}
