/*
 * Clears the reader controller's closing flag whenever the exit dialog is dismissed, so that
 * ShowExitDialogTask shows the dialog again on the next exit request.
 */
package com.uc.application.novel.readerbusiness.action;

import android.content.DialogInterface;

public final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {

    public final ShowExitDialogAction action;

    public ExitDialogDismissListener(ShowExitDialogAction action) {
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        action.reader.closing = false;
    }
}
