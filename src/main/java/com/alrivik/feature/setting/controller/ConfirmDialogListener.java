/*
 * A dialog click handler that calls onConfirm on its stored callback only for the YES button. It
 * returns false on every path.
 */
package com.alrivik.feature.setting.controller;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import settingdata.CaptureCallback;

public final class ConfirmDialogListener implements DialogClickHandler {

    public final CaptureCallback.BackupDeviceStore callback;

    public ConfirmDialogListener(CaptureCallback.BackupDeviceStore callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        // Every other button id returns without touching the callback.
        if (i != DialogCommandTarget.YES_BUTTON_ID) {
            return false;
        }
        CaptureCallback.BackupDeviceStore callback = this.callback;
        if (callback == null) {
            return false;
        }
        callback.onConfirm();
        // The result is false whether or not onConfirm ran, so callers cannot tell the two cases
        // apart from the return value.
        return false;
    }
}
