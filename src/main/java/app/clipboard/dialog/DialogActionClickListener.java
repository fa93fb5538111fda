/*
 * Click handler for the token dialog's image: it closes the dialog and then, if an action listener
 * is set, passes that listener's presenter, reflux item and code to BackupDevice.fetcher.
 */
package app.clipboard.dialog;

import android.view.View;

public final class DialogActionClickListener implements View.OnClickListener {
    public final UTokenDialog dialog;

    public DialogActionClickListener(UTokenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UTokenDialog uTokenDialog = this.dialog;
        uTokenDialog.dismiss();
        // The listener must be a RefluxItemListener; any other ActionListener makes the cast below
        // throw.
        UTokenBaseDialog.ActionListener actionListener = uTokenDialog.listener;
        if (actionListener != null) {
            BackupDevice.fetcher(((RefluxItemListener) actionListener).presenter, ((RefluxItemListener) actionListener).refluxItem, ((RefluxItemListener) actionListener).code);
        }
    }
}
