/*
 * Sends FALSE to its ValueCallback when the dialog is cancelled. checkAgreement in LoginDialog2
 * uses it, so backing out of the agreement prompt counts as not agreeing.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class DismissResultListener implements DialogInterface.OnCancelListener {

    public final ValueCallback callback;

    public DismissResultListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Boolean bool = Boolean.FALSE;
        this.callback.onReceiveValue(bool);
    }
}
