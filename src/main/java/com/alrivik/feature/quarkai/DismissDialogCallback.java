/*
 * Adapts a dialog to a ValueCallback: any value that arrives, null included, is ignored, and the
 * held dialog is dismissed.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.BaseProDialog;

public final class DismissDialogCallback implements ValueCallback {
    public final BaseProDialog dialog;

    public DismissDialogCallback(BaseProDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceiveValue(Object value) {
        dialog.dismiss();
    }
}
