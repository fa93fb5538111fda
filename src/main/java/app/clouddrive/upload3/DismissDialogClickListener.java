/*
 * Click listener that calls dismiss on its stored dialog for any click, ignoring which view fired
 * it.
 */
package app.clouddrive.upload3;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
