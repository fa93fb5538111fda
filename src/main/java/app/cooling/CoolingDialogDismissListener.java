/*
 * Clears CoolingDialogHelper's tracked dialog on dismiss, but only when the dismissed dialog is
 * the tracked one.
 */
package app.cooling;

import android.content.DialogInterface;

public final class CoolingDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CoolingDialogHelper.clearCurrentDialog(dialog);
    }
}
