/*
 * Click handler for the clipboard card dialog that dismisses it and then, if its action listener
 * is set, hands the RefluxItemListener's presenter, item and code to BackupDevice.fetcher, the
 * same as the token dialog handlers.
 */
package app.clipboard.dialog;

import android.view.View;

public final class UTokenDialogClickListener implements View.OnClickListener {
    public final ClipboardCardDialog dialog;

    public UTokenDialogClickListener(ClipboardCardDialog clipboardCardDialog) {
        this.dialog = clipboardCardDialog;
    }

    @Override
    public final void onClick(View view) {
        ClipboardCardDialog clipboardCardDialog = this.dialog;
        clipboardCardDialog.dismiss();
        // The listener is read after dismiss, and any listener that is not a RefluxItemListener
        // makes the cast throw.
        UTokenBaseDialog.ActionListener actionListener = clipboardCardDialog.listener;
        if (actionListener != null) {
            BackupDevice.fetcher(((RefluxItemListener) actionListener).presenter, ((RefluxItemListener) actionListener).refluxItem, ((RefluxItemListener) actionListener).code);
        }
    }
}
