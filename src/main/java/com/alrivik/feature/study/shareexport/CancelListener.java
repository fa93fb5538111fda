/*
 * Turns a cancel of the export confirm dialog into stopping the handler's export and then
 * reporting the dismiss, in that order.
 */
package com.alrivik.feature.study.shareexport;

import android.content.DialogInterface;

/** The export confirm dialog was cancelled: the export stops. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    private final DefaultShareExportHandler handler;

    public CancelListener(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.cancel();
        handler.onExportDismiss();
    }
}
