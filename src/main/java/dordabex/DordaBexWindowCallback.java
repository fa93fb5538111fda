/*
 * Adapts the rename dialog's name callback to a DordaBexWindow: a changed file name goes to
 * DordaBexWindow.postFileName with the stored window, and cancelling does nothing.
 */
package dordabex;

import com.alrivik.feature.study.photoexport.DordaBexWindow;

import app.exportui.RenameExportDialog;

public final class DordaBexWindowCallback implements RenameExportDialog.ExportNameCallback {
    public final DordaBexWindow window;

    public DordaBexWindowCallback(DordaBexWindow window) {
        this.window = window;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public final void onChange(String fileName) {
        DordaBexWindow.postFileName(this.window, fileName);
    }
}
