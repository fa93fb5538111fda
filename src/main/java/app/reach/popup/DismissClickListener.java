/*
 * Click listener that dismisses the dialog it was built with; ReachPopupImageCallback attaches it
 * to the popup's close view.
 */
package app.reach.popup;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
