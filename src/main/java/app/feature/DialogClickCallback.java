/*
 * Turns a dialog button click into a Boolean for a ValueCallback: the yes button sends TRUE, the
 * no button sends FALSE, and any other command id sends nothing.
 */
package app.feature;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DialogClickCallback implements DialogClickHandler {

    public final ValueCallback callback;

    public DialogClickCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget sender, int commandId, Object data) {
        if (commandId == DialogCommandTarget.YES_BUTTON_ID) {
            this.callback.onReceiveValue(Boolean.TRUE);
        } else if (commandId == DialogCommandTarget.NO_BUTTON_ID) {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
        // Returns false for every command id, whichever button was pressed.
        return false;
    }
}
