package com.norveza.platform.report;

import android.content.DialogInterface;

/**
 * Tells the report's UI callback that the report action sheet is showing.
 */
final class ActionSheetCallback implements DialogInterface.OnShowListener {

    private final ReportConfig.IRportUICallBack uiCallback;

    ActionSheetCallback(ReportConfig.IRportUICallBack uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (uiCallback != null) {
            uiCallback.onShow();
        }
    }
}
