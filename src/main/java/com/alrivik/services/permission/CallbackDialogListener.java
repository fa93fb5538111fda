package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class CallbackDialogListener implements DialogClickHandler {
    public final ValueCallback callback;

    public CallbackDialogListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        int yesId = DialogCommandTarget.YES_BUTTON_ID;
        ValueCallback callback = this.callback;
        if (i == yesId) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
        } else if (i == DialogCommandTarget.NO_BUTTON_ID && callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
