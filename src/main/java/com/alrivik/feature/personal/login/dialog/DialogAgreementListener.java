/*
 * Turns a click on the agreement dialog's yes or no button into a Boolean answer for the wrapped
 * callback, true for yes and false for no.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class DialogAgreementListener implements DialogClickHandler {
    public final ValueCallback callback;

    public DialogAgreementListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int which, Object arg) {
        DialogAgreementListener dialogAgreementListener = this;
        // Only the yes and no ids produce an answer; any other button id leaves the callback
        // without a value.
        if (which == DialogCommandTarget.YES_BUTTON_ID) {
            dialogAgreementListener.callback.onReceiveValue(Boolean.TRUE);
        } else if (which == DialogCommandTarget.NO_BUTTON_ID) {
            dialogAgreementListener.callback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
