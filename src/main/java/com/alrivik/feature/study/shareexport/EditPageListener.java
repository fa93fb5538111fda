package com.alrivik.feature.study.shareexport;

import app.exportui.RenameExportDialog;

/**
 * The rename dialog of the export window: the entered name goes to the window.
 */
class EditPageListener implements RenameExportDialog.ExportNameCallback {

    final ShareExportWindow window;

    EditPageListener(ShareExportWindow window) {
        this.window = window;
    }

    @Override
    public void onChange(String name) {
        ShareExportWindow.notifyFileNameChanged(window, name);
    }
}
