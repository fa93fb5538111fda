/*
 * Settles a JavaScript confirm from a button click. Yes confirms the result, no cancels it, and
 * any other button leaves it untouched. Afterwards JsDialogCounter is notified and the dialog is
 * dismissed.
 */
package app.dialog;

import com.alrivik.feature.webwindow.dialog.JsDialogCounter;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

class JsConfirmClickListener implements DialogClickHandler {

    final JsConfirmDialog owner;

    JsConfirmClickListener(JsConfirmDialog outer) {
        owner = outer;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget targetDialog, int targetButton, Object param) {
        // A null result skips only the settling step, not the counter call or the dismissal.
        if (JsConfirmDialog.getResult(owner) != null) {
            if (DialogCommandTarget.YES_BUTTON_ID == targetButton) {
                JsConfirmDialog.getResult(owner).confirm();
            } else if (DialogCommandTarget.NO_BUTTON_ID == targetButton) {
                JsConfirmDialog.getResult(owner).cancel();
            }
        }
        // Runs for any button, with or without a result.
        JsDialogCounter.onDialogDismiss();
        JsConfirmDialog.getDialog(owner).dismiss();
        return true;  // always return true
    }
}
