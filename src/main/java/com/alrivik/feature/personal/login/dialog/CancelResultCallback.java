/*
 * Reports a cancelled dialog as a refusal: cancelling passes Boolean.FALSE to the wrapped
 * ValueCallback, the same value the no button sends through DialogResultCallback.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelResultCallback implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    /**
     * The callback must be non-null, because onCancel calls it without a check.
     */
    public CancelResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
