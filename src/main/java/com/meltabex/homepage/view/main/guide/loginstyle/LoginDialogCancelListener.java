/*
 * Turns a dialog cancel into a false value on the given callback, the same answer the negative
 * button gives in LoginDialogClickListener.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class LoginDialogCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public LoginDialogCancelListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(false);
    }
}
