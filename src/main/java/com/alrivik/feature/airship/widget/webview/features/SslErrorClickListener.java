/*
 * Settles an SSL error prompt from a dialog click. YES lets the load go on despite the error. Any
 * other button cancels it and stops the web view loading unless the view is already destroyed.
 * Without a handler nothing happens, and the click always returns false.
 */
package com.alrivik.feature.airship.widget.webview.features;

import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class SslErrorClickListener implements DialogClickHandler {
    public final SslErrorHandler handler;
    public final WebView view;

    public SslErrorClickListener(SslErrorHandler handler, WebView webView) {
        this.handler = handler;
        this.view = webView;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialog, int buttonId, Object extra) {
        SslErrorHandler handler = this.handler;
        if (handler != null) {
            if (DialogCommandTarget.YES_BUTTON_ID == buttonId) {
                handler.proceed();
            } else {
                handler.cancel();
                // The destroyed check keeps stopLoading from being called on a torn-down view.
                if (!view.isDestroied()) {
                    view.stopLoading();
                }
            }
        }
        return false;
    }
}
