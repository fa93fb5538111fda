/*
 * Handler on the themed dialog's cover image, with the same body as the action-button handler: it
 * dismisses first, then forwards a set NoOpCallback listener's target, payload and extra to
 * BackupDeviceInfo.handle.
 */
package utoken.dialog;

import android.view.View;

public final class ShareDialogConfirmClickListener implements View.OnClickListener {
    public final ThemedUTokenDialog dialog;

    public ShareDialogConfirmClickListener(ThemedUTokenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ThemedUTokenDialog dialog = this.dialog;
        dialog.dismiss();
        if (dialog.listener != null) {
            NoOpCallback callback = (NoOpCallback) dialog.listener;
            BackupDeviceInfo.handle(callback.target, callback.payload, callback.extra);
        }
    }
}
