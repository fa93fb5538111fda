/*
 * Forwards a retry click from the preview error view to the owning window, which reloads the page
 * through reloadPage.
 */
package com.bririlin.clouddrive.previewweb;

public final class ErrorViewRetryHandler implements PreViewWebErrorView.OnRetryClickListener {
    final PreViewWebWindow window;

    ErrorViewRetryHandler(PreViewWebWindow previewWebWindow) {
        this.window = previewWebWindow;
    }

    @Override
    public void onClick() {
        this.window.reloadPage();
    }
}
