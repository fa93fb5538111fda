/*
 * Maps a dialog click onto a ValueCallback with no side effects of its own: positive gives true,
 * negative gives false, and other buttons make no call. The click handler returns false each time.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogCallbackAdapter implements ProDialogClickListener {
    public final ValueCallback callback;

    public DialogCallbackAdapter(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int whichButton, Object extra) {
        ValueCallback callback = this.callback;
        if (whichButton == ProDialog3.BUTTON_POSITIVE) {
            callback.onReceiveValue(true);
        } else if (whichButton == ProDialog3.BUTTON_NEGATIVE) {
            callback.onReceiveValue(false);
        }
        return false;
    }
}
