package planetdialog;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of a planet dialog: closes the dialog and reports the cancel choice.
 */
public class CancelClickListener implements View.OnClickListener {
    private final ChoiceCallback callback;
    private final Dialog dialog;

    public CancelClickListener(ChoiceCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onCancel();
    }
}
