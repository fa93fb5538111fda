/*
 * Cancels the confirm dialog's pending JavaScript result when command 9507094 arrives and a result
 * is present; every other command is ignored.
 */
package app.dialog;

import com.alrivik.ui.prodialog.CommandListener;
import com.alrivik.ui.prodialog.DialogCommandTarget;

class JsConfirmCmdListener implements CommandListener {

    final JsConfirmDialog owner;

    JsConfirmCmdListener(JsConfirmDialog outer) {
        owner = outer;
    }

    @Override
    public void onCommand(DialogCommandTarget dialog, int targetButton, int command,
                          Object param) {
        if (9507094 == command && JsConfirmDialog.getResult(owner) != null) {
            JsConfirmDialog.getResult(owner).cancel();
        }
    }
}
