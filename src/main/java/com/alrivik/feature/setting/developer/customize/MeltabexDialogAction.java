package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.shortcut.desktop.JsApiDownloadMeltabexDialogHandler;

import devvalue.DebugAction;

/**
 * Opens the dialog through JsApiDownloadMeltabexDialogHandler's static show entry point.
 */
public final class MeltabexDialogAction implements DebugAction {
    @Override
    public final void execute() {
        JsApiDownloadMeltabexDialogHandler.showMeltabexDialog();
    }
}
