/*
 * Dismiss listener that passes the closing dialog to BookShelfActions.clearSourceDialog; it keeps
 * no state of its own.
 */
package app.exchange;

import android.content.DialogInterface;

public final class CopyrightDialogDismissTracker implements DialogInterface.OnDismissListener {
    public CopyrightDialogDismissTracker() {
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BookShelfActions.clearSourceDialog(dialogInterface);
    }
}
