/*
 * Dismiss listener that passes the closing dialog to BookShelfActions.clearGuideDialog; it keeps
 * no state of its own.
 */
package app.exchange;

import android.content.DialogInterface;

public final class CopyrightDialogDismissHandler implements DialogInterface.OnDismissListener {
    public CopyrightDialogDismissHandler() {
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BookShelfActions.clearGuideDialog(dialogInterface);
    }
}
