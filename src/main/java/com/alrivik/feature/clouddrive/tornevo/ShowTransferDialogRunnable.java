/*
 * Builds and shows the send-to-PC guide dialog on the application context, wiring click, cancel
 * and copy-guide handlers that carry the file id and shown count. A dismiss callback is registered
 * with ConfigManager2 before the dialog is shown and is also wrapped in the dialog's dismiss
 * listener.
 */
package com.alrivik.feature.clouddrive.tornevo;

import appstate.ConfigManager2;
import appstate.LayerFrameCallback;
import appcontext.AppContextHolder;

/**
 * Shows the {@link SendToPcGuideDialog} guide and registers its lifecycle callbacks.
 */
public final class ShowTransferDialogRunnable implements Runnable {

    public final String fileId;
    public final int result;

    public ShowTransferDialogRunnable(String fileId, int result) {
        this.fileId = fileId;
        this.result = result;
    }

    @Override
    public final void run() {
        SendToPcGuideDialog dialog = new SendToPcGuideDialog(AppContextHolder.getContext());
        dialog.setOnClickListener(new DialogClickListener(fileId, result));
        dialog.setOnCancelListener(new DialogCancelListener(fileId, result));
        dialog.setListener(new CopyGuideAction(fileId, result));
        LayerFrameCallback dismissCallback = new DismissDialogCallback(dialog);
        dialog.setOnDismissListener(new DialogDismissListener(dismissCallback));
        ConfigManager2.getInstance().register(dismissCallback);
        dialog.show();
        // Reports the show number one past the stored count, so a count of 0 is reported as 1.
        CrossDeviceStats.reportGuideShow(fileId, result + 1);
    }
}
