/*
 * Click listener for the confirm button. It runs the optional Runnable first, then dismisses the
 * dialog, so the dialog still closes when no action was given.
 */
package ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {

    public final Runnable confirmAction;
    public final Dialog dialog;

    public ConfirmClickListener(Runnable confirmAction, Dialog dialog) {
        this.confirmAction = confirmAction;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Runnable confirmAction = this.confirmAction;
        if (confirmAction != null) {
            confirmAction.run();
        }
        dialog.dismiss();
    }
}
