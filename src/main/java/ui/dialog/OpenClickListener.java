/*
 * Click listener for the open button. It runs the optional Runnable, then dismisses the dialog
 * whether or not an action was supplied.
 */
package ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class OpenClickListener implements View.OnClickListener {

    public final Runnable openAction;
    public final Dialog dialog;

    public OpenClickListener(Runnable openAction, Dialog dialog) {
        this.openAction = openAction;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Runnable openAction = this.openAction;
        if (openAction != null) {
            openAction.run();
        }
        dialog.dismiss();
    }
}
