/*
 * Turns a dialog cancellation into a FALSE answer on the wrapped ValueCallback, so whoever is
 * waiting reads a cancelled prompt as a refusal.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelResultListener implements DialogInterface.OnCancelListener {

    public final ValueCallback callback;

    public CancelResultListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Boolean bool = Boolean.FALSE;
        this.callback.onReceiveValue(bool);
    }
}
