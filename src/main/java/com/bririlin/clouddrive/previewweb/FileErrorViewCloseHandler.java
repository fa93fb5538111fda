/*
 * Handles the go-back click on the file error view by asking the owning preview window to close
 * itself.
 */
package com.bririlin.clouddrive.previewweb;

public final class FileErrorViewCloseHandler implements PreViewWebFileErrorView.OnGoBackClickListener {
    final PreViewWebWindow window;

    FileErrorViewCloseHandler(PreViewWebWindow previewWebWindow) {
        this.window = previewWebWindow;
    }

    @Override
    public void onClick() {
        this.window.closeWindow();
    }
}
