package com.alrivik.office.pdf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Paints the embedded page's web view in the PDF window's theme colour as soon as it is created.
 */
final class BackupDeviceInfo implements WebViewWrapper.WebViewLifecycleListener {

    private final PDFViewerWindow window;

    BackupDeviceInfo(PDFViewerWindow window) {
        this.window = window;
    }

    @Override
    public void onWebViewCreated(WebViewWrapper wrapper) {
        Drawable background = window.getBackground();
        if (wrapper != null && background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            wrapper.setBackgroundColor(color);
            wrapper.setCoreViewBackgroundColor(color);
        }
    }
}
