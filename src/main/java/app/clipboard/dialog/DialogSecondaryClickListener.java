/*
 * Click handler for the token dialog's button that acts like the image handler: it dismisses
 * first, then, when a listener exists, calls BackupDevice.fetcher with the RefluxItemListener's
 * presenter, item and code.
 */
package app.clipboard.dialog;

import android.view.View;

public final class DialogSecondaryClickListener implements View.OnClickListener {
    public final UTokenDialog dialog;

    public DialogSecondaryClickListener(UTokenDialog uTokenDialog) {
        this.dialog = uTokenDialog;
    }

    @Override
    public final void onClick(View view) {
        UTokenDialog uTokenDialog = this.dialog;
        // Dismissal happens whether or not a listener is set.
        uTokenDialog.dismiss();
        UTokenBaseDialog.ActionListener actionListener = uTokenDialog.listener;
        if (actionListener != null) {
            BackupDevice.fetcher(((RefluxItemListener) actionListener).presenter, ((RefluxItemListener) actionListener).refluxItem, ((RefluxItemListener) actionListener).code);
        }
    }
}
