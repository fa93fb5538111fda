package com.alrivik.office.pdf;

import android.view.View;
import android.view.WindowInsets;

/**
 * Lays the PDF viewer's document out again when the window insets change (the window going to or
 * from full screen in landscape mode).
 */
final class BackgroundValueLazy implements View.OnApplyWindowInsetsListener {

    private final PDFViewerWindow window;

    BackgroundValueLazy(PDFViewerWindow window) {
        this.window = window;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (v instanceof AbsPDFViewerWrapper && !((AbsPDFViewerWrapper) v).mHasDestroy && window.isAttachedToWindow()) {
            ((AbsPDFViewerWrapper) v).relayoutReader();
        }
        return insets;
    }
}
