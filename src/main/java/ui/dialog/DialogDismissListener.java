/*
 * Dismiss listener that holds a Context reference but does nothing when the dialog is dismissed.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final Context context;

    public DialogDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
