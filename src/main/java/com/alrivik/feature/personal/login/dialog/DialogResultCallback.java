/*
 * Turns a ProDialog3 button press into a yes or no answer for a ValueCallback. The yes button
 * sends Boolean.TRUE, the no button sends Boolean.FALSE, and any other button sends nothing. Every
 * branch returns false from onDialogClick.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;

public final class DialogResultCallback implements ProDialogClickListener {
    public final ValueCallback callback;

    public DialogResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int whichButton, Object obj) {
        ValueCallback valueCallback = this.callback;
        if (whichButton == ProDialog3.ID_BUTTON_YES) {
            valueCallback.onReceiveValue(Boolean.TRUE);
            return false;
        } else if (whichButton != ProDialog3.ID_BUTTON_NO) {
            return false;
        } else {
            valueCallback.onReceiveValue(Boolean.FALSE);
            return false;
        }
    }
}
