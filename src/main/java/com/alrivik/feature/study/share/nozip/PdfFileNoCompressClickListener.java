/*
 * Closes the no-compress PDF window on click. It reads the window's view model through the static
 * accessor and calls close(null) on the view model's handler, unless the instrumentation hook
 * handles the click instead.
 */
package com.alrivik.feature.study.share.nozip;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PdfFileNoCompressClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;

    final PdfFileNoCompressWindow window;

    /**
     * Package-private constructor, used by the window when it wires the action button.
     */
    PdfFileNoCompressClickListener(PdfFileNoCompressWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
        } else {
            PdfFileNoCompressWindow.getPresenter(window).getHandler().close(null);
        }
    }
}
