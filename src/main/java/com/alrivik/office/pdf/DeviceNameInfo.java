package com.alrivik.office.pdf;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.IEmbedView;

/**
 * The PDF viewer as the native view of the embedded page's "web_embed_pdf_view" tag.
 */
final class DeviceNameInfo implements IEmbedView {

    private final PDFViewerWindow window;

    DeviceNameInfo(PDFViewerWindow window) {
        this.window = window;
    }

    @Override
    public View getView() {
        return window.getReaderWrapper();
    }

    @Override
    public Bitmap getSnapShot() {
        return null;
    }
}
