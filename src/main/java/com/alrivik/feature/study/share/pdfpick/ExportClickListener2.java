/*
 * Click handler for an export control of PdfImagePickWindow whose behaviour is chosen by the
 * isLongPic flag given at construction. With at least one image selected, it publishes the content
 * view's selected paths on a view-model event that PdfImagePickPresenter observes.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public class ExportClickListener2 extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final boolean isLongPic;
    final PdfImagePickWindow window;

    ExportClickListener2(PdfImagePickWindow pdfImagePickWindow, boolean isLongPic) {
        this.window = pdfImagePickWindow;
        this.isLongPic = isLongPic;
    }

    @Override
    protected void onSafeClick(View view) {
        // When $surgeonFlag supports index "1", the click is forwarded to it and the body below is
        // skipped.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        PdfImagePickWindow pdfImagePickWindow = this.window;
        Integer value = PdfImagePickWindow.getViewModel(pdfImagePickWindow).getSelectedCount().getValue();
        // A null or zero count ends the click with no toast, and unlike ConfirmClickListener2 a
        // single selection is allowed.
        if (value != null && value.intValue() > 0) {
            // True routes to the extract list, which the presenter handles as a per-image export.
            // False routes to the pic list, which the presenter handles as a long-image merge.
            if (this.isLongPic) {
                PdfImagePickWindow.getViewModel(pdfImagePickWindow).getExtractList().setEvent(PdfImagePickWindow.getContentView(pdfImagePickWindow).getSelectImagePathList());
            } else {
                PdfImagePickWindow.getViewModel(pdfImagePickWindow).getPicList().setEvent(PdfImagePickWindow.getContentView(pdfImagePickWindow).getSelectImagePathList());
            }
        }
    }
}
