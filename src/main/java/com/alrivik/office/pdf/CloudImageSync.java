package com.alrivik.office.pdf;

import android.view.View;

/**
 * Takes the long presses of the PDF window's embedded page, so the browser's context menu does
 * not open over the document viewer.
 */
final class CloudImageSync implements View.OnLongClickListener {

    private final PDFViewerWindow window;

    CloudImageSync(PDFViewerWindow window) {
        this.window = window;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
