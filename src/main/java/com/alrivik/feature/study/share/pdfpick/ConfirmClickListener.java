/*
 * Click handler that sends the window's selected image paths on the view model's long-picture
 * event, but only when the selected count is above zero; with a null or zero count the click does
 * nothing.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public class ConfirmClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final PdfImagePickWindow window;

    ConfirmClickListener(PdfImagePickWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        // The count is the current value of the LiveData, so a null value before the first update
        // counts as nothing selected.
        Integer count = PdfImagePickWindow.getViewModel(this.window).getSelectedCount().getValue();
        if (count != null && count > 0) {
            PdfImagePickWindow.getViewModel(this.window).getLongPicList().send(PdfImagePickWindow.getContentView(this.window).getSelectImagePathList());
        }
    }
}
