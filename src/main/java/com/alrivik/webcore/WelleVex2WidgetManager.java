package com.alrivik.webcore;

import com.uc.webview.export.extension.IRunningCoreInfo;

/**
 * The engine holder made when the web core has loaded: it keeps the running core's info as it was
 * at that moment.
 */
public final class WelleVex2WidgetManager {
    private final IRunningCoreInfo coreInfo;

    public WelleVex2WidgetManager() {
        coreInfo = IRunningCoreInfo.Instance.get();
    }
}
