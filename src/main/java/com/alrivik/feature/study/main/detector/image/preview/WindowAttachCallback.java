/*
 * Adds the helper's content view to a window's layer container, filling it, once the window is
 * delivered; a null window is ignored.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class WindowAttachCallback implements ValueCallback<AbsWindow> {

    final PdfLongImageCombineJumpHelper helper;

    WindowAttachCallback(PdfLongImageCombineJumpHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceiveValue(AbsWindow value) {
        if (value != null) {
            // Skipping a view that already has a parent avoids the exception Android throws when a
            // child is added twice.
            if (PdfLongImageCombineJumpHelper.getContentView(helper).getParent() == null) {
                value.getLayerContainer().addView(PdfLongImageCombineJumpHelper.getContentView(helper),
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
