/*
 * Receives the name entered in the rename export dialog and hands it, together with the captured
 * asset path, window and flag, to AssetDetailEditWindow.handleExportEdit$lambda$49.
 */
package com.alrivik.feature.cameraasset.detail;

import app.exportui.RenameExportDialog;

public final class TextInputCallback implements RenameExportDialog.ExportNameCallback {
    private final String assetPath;
    private final AssetDetailEditWindow window;
    private final boolean flag;

    public TextInputCallback(String assetPath, AssetDetailEditWindow window, boolean flag) {
        this.assetPath = assetPath;
        this.window = window;
        this.flag = flag;
    }

    @Override
    public final void onChange(String newName) {
        AssetDetailEditWindow.handleExportEdit$lambda$49(this.assetPath, this.window, this.flag, newName);
    }

    @Override
    public void onCancel() {

    }
}
