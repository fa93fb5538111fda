/*
 * When the rename dialog closes, shows the manager's dialog again, so dismissing the rename dialog
 * returns the user to the dialog that EditNameClickListener closed.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final EditNameClickListener manager;

    public DialogDismissListener(EditNameClickListener editNameClickListener) {
        this.manager = editNameClickListener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DownloadDialogManager.getDialog(this.manager.manager).show();
    }
}
