/*
 * Forwards a confirmation dialog's button choice to the wrapped callback as a Boolean, with true
 * for the yes button and false for the no button.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DialogConfirmListener implements DialogClickHandler {
    public final ValueCallback callback;

    public DialogConfirmListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int which, Object arg) {
        DialogConfirmListener dialogConfirmListener = this;
        // Ids other than yes and no report nothing, so the callback may stay unanswered for them.
        if (which == DialogCommandTarget.YES_BUTTON_ID) {
            dialogConfirmListener.callback.onReceiveValue(Boolean.TRUE);
        } else if (which == DialogCommandTarget.NO_BUTTON_ID) {
            dialogConfirmListener.callback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
