/*
 * Turns cancellation of a dialog layer into an export failure. When the dialog is cancelled, the
 * held export callback, if there is one, receives error code 107 with the message "user cancel".
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class ExportCancelListener implements BaseDialogLayer.CancelListener {
    public final ExportCallback callback;

    public ExportCancelListener(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(BaseDialogLayer baseDialogLayer) {
        ExportCallback callback = this.callback;
        if (callback != null) {
            callback.onError(107, "user cancel");
        }
    }
}
