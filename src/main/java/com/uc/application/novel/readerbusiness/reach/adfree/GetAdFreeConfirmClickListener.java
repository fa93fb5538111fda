/*
 * Confirm button handler: it claims the reward by running ReceiveAdFreeRewardRunnable through
 * ThreadManager.execute, then closes the start dialog.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.view.View;

import com.uc.util.base.thread.ThreadManager;

class GetAdFreeConfirmClickListener implements View.OnClickListener {
    final GetAdFreeDialog dialog;

    GetAdFreeConfirmClickListener(GetAdFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before dismiss so the dismiss listener does not start a second reward
        // claim for an auto-receive dialog.
        GetAdFreeDialog.setReceived(this.dialog, true);
        AdFreeTimeModel model = GetAdFreeDialog.readModel(this.dialog);
        ThreadManager.execute(new ReceiveAdFreeRewardRunnable(model, this.dialog));
        this.dialog.cancelAutoDismiss();
        this.dialog.dismiss();
    }
}
