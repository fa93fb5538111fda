/*
 * Click listener that dismisses the dialog it was built with, whatever view was clicked; the view
 * argument is ignored.
 */
package app.clouddrive.upload3;

import android.app.Dialog;
import android.view.View;

public final class CancelDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
