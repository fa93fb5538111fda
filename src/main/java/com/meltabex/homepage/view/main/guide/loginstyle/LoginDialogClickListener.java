/*
 * Maps dialog button clicks onto a boolean callback: the positive button sends true and the
 * negative button sends false.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class LoginDialogClickListener implements ProDialogClickListener {
    public final ValueCallback callback;

    public LoginDialogClickListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int which, Object content) {
        // Buttons other than positive and negative send nothing to the callback.
        if (which == ProDialog3.BUTTON_POSITIVE) {
            this.callback.onReceiveValue(true);
        } else if (which == ProDialog3.BUTTON_NEGATIVE) {
            this.callback.onReceiveValue(false);
        }
        return false;
    }
}
