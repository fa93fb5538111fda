package planetdialog;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of a planet dialog: closes the dialog and reports the confirm choice.
 */
public class ConfirmClickListener implements View.OnClickListener {
    private final ChoiceCallback callback;
    private final Dialog dialog;

    public ConfirmClickListener(ChoiceCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
