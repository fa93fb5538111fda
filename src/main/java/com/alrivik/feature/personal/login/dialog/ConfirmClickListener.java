/*
 * Maps a ProDialog3 button click onto the wrapped ValueCallback: the positive button answers TRUE
 * and the negative button answers FALSE.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ConfirmClickListener implements ProDialogClickListener {
    public final ValueCallback callback;

    public ConfirmClickListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int whichButton, Object obj) {
        ValueCallback valueCallback = this.callback;
        // Any other button value leaves the callback uncalled, so that click gives the waiting
        // caller no answer.
        if (whichButton == ProDialog3.BUTTON_POSITIVE) {
            valueCallback.onReceiveValue(Boolean.TRUE);
        } else if (whichButton == ProDialog3.BUTTON_NEGATIVE) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
