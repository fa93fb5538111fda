/*
 * Handles a click on the JavaScript alert. It confirms the pending result only for the OK button.
 * Then, for any button, it notifies JsDialogCounter and dismisses the dialog.
 */
package app.dialog;

import com.alrivik.feature.webwindow.dialog.JsDialogCounter;
import com.alrivik.ui.prodialog.AlertDialog;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

class JsAlertClickListener implements DialogClickHandler {

    final JsAlertDialog owner;

    JsAlertClickListener(JsAlertDialog outer) {
        owner = outer;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int targetButton, Object param) {
        // A null result skips the confirm, but the counter call and the dismissal below still
        // happen.
        if (JsAlertDialog.getResult(owner) != null && AlertDialog.OK_BUTTON_ID == targetButton) {
            JsAlertDialog.getResult(owner).confirm();
        }
        JsDialogCounter.onDialogDismiss();
        JsAlertDialog.getDialog(owner).dismiss();
        return true;  // always return true
    }
}
