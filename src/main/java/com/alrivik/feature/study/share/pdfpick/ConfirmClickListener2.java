/*
 * Click handler for the confirm control of PdfImagePickWindow. It reads the selected count from
 * the window's view model and either shows a toast or puts the content view's selected image paths
 * on the view model's pic list, which PdfImagePickPresenter subscribes to for merging the pages
 * into a long image.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import listener.SafeClickListener;

public class ConfirmClickListener2 extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final PdfImagePickWindow window;

    ConfirmClickListener2(PdfImagePickWindow pdfImagePickWindow) {
        this.window = pdfImagePickWindow;
    }

    @Override
    protected void onSafeClick(View view) {
        // When the static $surgeonFlag supports index "1", the click is handed to it with this
        // listener and the view, and the checks below are skipped.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        PdfImagePickWindow pdfImagePickWindow = this.window;
        Integer value = PdfImagePickWindow.getViewModel(pdfImagePickWindow).getSelectedCount().getValue();
        // A null count is treated like zero. Exactly one selection gets its own toast, so only two
        // or more pages, for example 3, reach the event below.
        if (value == null || value.intValue() <= 0) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickWindow_a2f8311a), 0);
        } else if (value.intValue() == 1) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickWindow_82dde61f), 0);
        } else {
            // The path list is read from the content view at click time; the count only decides
            // whether it is sent.
            PdfImagePickWindow.getViewModel(pdfImagePickWindow).getPicList().setEvent(PdfImagePickWindow.getContentView(pdfImagePickWindow).getSelectImagePathList());
        }
    }
}
