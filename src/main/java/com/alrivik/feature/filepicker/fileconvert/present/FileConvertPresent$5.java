/*
 * Receives a window through a ValueCallback and, if the window is non-null and the presenter's
 * layer view has no parent yet, stores it as the presenter's layer window and adds the layer view
 * to fill its layer container.
 */
package com.alrivik.feature.filepicker.fileconvert.present;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class FileConvertPresent$5 implements ValueCallback<AbsWindow> {
    final FileConvertPresent this$0;

    FileConvertPresent$5(FileConvertPresent this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        if (window != null) {
            // The parent check stops the layer view from being added a second time, because adding
            // a view that already has a parent throws IllegalStateException; later windows are
            // ignored while the view stays attached.
            if (FileConvertPresent.getLayerView(this.this$0).getParent() == null) {
                FileConvertPresent.setLayerWindow(this.this$0, window);
                // The -1, -1 layout params are MATCH_PARENT for both width and height.
                window.getLayerContainer().addView(
                        FileConvertPresent.getLayerView(this.this$0),
                        new FrameLayout.LayoutParams(-1, -1));
            }
        }
    }
}
