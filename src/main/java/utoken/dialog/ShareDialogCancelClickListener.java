/*
 * Handler on the themed dialog's action button: it dismisses the dialog, then, only when a
 * listener is set, casts it to NoOpCallback, which fails for any other Listener type, and forwards
 * its three fields to BackupDeviceInfo.handle.
 */
package utoken.dialog;

import android.view.View;

public final class ShareDialogCancelClickListener implements View.OnClickListener {
    public final ThemedUTokenDialog dialog;

    public ShareDialogCancelClickListener(ThemedUTokenDialog dialog) {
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
