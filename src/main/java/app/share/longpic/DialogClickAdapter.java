/*
 * Routes dialog button clicks to a BackupDeviceModel. Only the button whose id equals
 * DialogCommandTarget.NO_BUTTON_ID dismisses the model and is reported as handled; any other
 * button returns false and is left to the dialog.
 */
package app.share.longpic;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DialogClickAdapter implements DialogClickHandler {
    public final BackupDeviceModel listener;

    public DialogClickAdapter(BackupDeviceModel handler) {
        this.listener = handler;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget source, int which, Object data) {
        boolean handled = false;
        int noButtonId = DialogCommandTarget.NO_BUTTON_ID;

        BackupDeviceModel handler = this.listener;
        if (which == noButtonId) {
            handler.dismiss();
            handled = true;
        }
        return handled;
    }
}
