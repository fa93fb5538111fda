/*
 * Click handler for the dialog's close icon: it dismisses the dialog first and then reports the
 * close through the static UTokenFlow.onDialogClosed hook.
 */
package utoken.dialog;

import android.view.View;

import utokenflow.UTokenFlow;

public final class CloseClickListener implements View.OnClickListener {
    public final CoverInfoDialog dialog;

    public CloseClickListener(CoverInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CoverInfoDialog dialog = this.dialog;
        dialog.dismiss();
        UTokenFlow.onDialogClosed();
    }
}
