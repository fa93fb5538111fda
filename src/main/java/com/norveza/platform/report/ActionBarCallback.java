package com.norveza.platform.report;

/**
 * Tells the report's UI callback that the report sheet opened as an action-bar page is showing.
 */
final class ActionBarCallback implements Runnable {

    private final ReportConfig.IRportUICallBack uiCallback;

    ActionBarCallback(ReportConfig.IRportUICallBack uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void run() {
        if (uiCallback != null) {
            uiCallback.onShow();
        }
    }
}
