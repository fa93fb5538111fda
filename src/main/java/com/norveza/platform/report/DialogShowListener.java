package com.norveza.platform.report;

import android.content.DialogInterface;

/**
 * Tells the report's UI callback that the report dialog is showing.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {

    private final ReportConfig.IRportUICallBack uiCallback;

    DialogShowListener(ReportConfig.IRportUICallBack uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (uiCallback != null) {
            uiCallback.onShow();
        }
    }
}
