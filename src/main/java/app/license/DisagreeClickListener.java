/*
 * Forwards a click to onButtonClicked with the view's id and the dialog's extras; the id, not this
 * class, picks disagree.
 */
package app.license;

import android.view.View;

public final class DisagreeClickListener implements View.OnClickListener {
    public final LicenseDialogImpl dialog;

    public DisagreeClickListener(LicenseDialogImpl dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.onButtonClicked(v.getId(), dialog.extras);
    }
}
