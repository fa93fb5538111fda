package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.CommonTipsDialog;

public final class DismissDialogCallback implements ValueCallback {
    public final CommonTipsDialog dialog;

    public DismissDialogCallback(CommonTipsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog whatever value arrives, so success and failure both close it.
     */
    @Override
    public void onReceiveValue(Object value) {
        dialog.dismiss();
    }
}
