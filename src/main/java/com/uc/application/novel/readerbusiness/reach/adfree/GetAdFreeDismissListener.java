/*
 * Runs on every dismissal of the start dialog, whether by timer, outside tap or button. For
 * auto-receive dialogs that were not confirmed, it claims the reward through
 * ReceiveAdFreeRewardRunnable.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.DialogInterface;

import com.uc.util.base.thread.ThreadManager;

class GetAdFreeDismissListener implements DialogInterface.OnDismissListener {
    final GetAdFreeDialog dialog;

    GetAdFreeDismissListener(GetAdFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Auto-receive dialogs grant the benefit on dismiss unless it was already received
        if (GetAdFreeDialog.readStartInfo(this.dialog).isAutoReceive() && !GetAdFreeDialog.isReceived(this.dialog)) {
            AdFreeTimeModel model = GetAdFreeDialog.readModel(this.dialog);
            ThreadManager.execute(new ReceiveAdFreeRewardRunnable(model, this.dialog));
            // Clears any auto-dismiss timer that is still pending.
            this.dialog.cancelAutoDismiss();
        }

    }
}
