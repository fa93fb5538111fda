/*
 * Cancels the help dialog it was built with when its view is tapped; the dialog uses it for its
 * close button.
 */
package velrorix;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final VelroRixHelpDialog dialog;

    public CancelClickListener(VelroRixHelpDialog velroRixHelpDialog) {
        this.dialog = velroRixHelpDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.cancel();
    }
}
