/*
 * Turns a dialog-layer cancel into an export error with code 107 and the message "user cancel";
 * with a null callback the cancel does nothing.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class UserCancelDialogListener implements BaseDialogLayer.CancelListener {
    public final ExportCallback callback;

    public UserCancelDialogListener(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(BaseDialogLayer layer) {
        if (callback != null) {
            callback.onError(107, "user cancel");
        }
    }
}
