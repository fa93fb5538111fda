/*
 * Treats cancelling a dialog, such as a back press, as a refusal: the wrapped callback receives
 * false, so the caller is never left without an answer.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public CancelCallbackListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
