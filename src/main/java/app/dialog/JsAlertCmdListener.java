/*
 * Cancels the alert's pending JavaScript result when the dialog issues command 9507094; other
 * commands, and a null result, are ignored.
 */
package app.dialog;

import com.alrivik.ui.prodialog.CommandListener;
import com.alrivik.ui.prodialog.DialogCommandTarget;

class JsAlertCmdListener implements CommandListener {

    final JsAlertDialog owner;

    JsAlertCmdListener(JsAlertDialog outer) {
        owner = outer;
    }

    @Override
    public void onCommand(DialogCommandTarget dialog, int targetButton, int command, Object param) {
        if (9507094 == command && JsAlertDialog.getResult(owner) != null) {
            JsAlertDialog.getResult(owner).cancel();
        }
    }
}
