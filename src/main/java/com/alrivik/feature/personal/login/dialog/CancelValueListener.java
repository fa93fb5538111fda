/*
 * Reports FALSE to the held ValueCallback whenever its dialog is cancelled, so the caller can
 * treat a dismissed prompt the same as a no.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelValueListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public CancelValueListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Boolean bool = Boolean.FALSE;
        callback.onReceiveValue(bool);
    }
}
