/*
 * Confirm-button handler for CoverInfoDialog: it dismisses the dialog, then, if a listener is set,
 * casts it to NoOpCallback and passes its target, payload and extra to BackupDeviceInfo.handle.
 */
package utoken.dialog;

import android.view.View;

public final class DefaultDialogClickListener implements View.OnClickListener {
    public final CoverInfoDialog dialog;

    public DefaultDialogClickListener(CoverInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CoverInfoDialog dialog = this.dialog;
        dialog.dismiss();
        if (dialog.listener != null) {
            NoOpCallback callback = (NoOpCallback) dialog.listener;
            BackupDeviceInfo.handle(callback.target, callback.payload, callback.extra);
        }
    }
}
