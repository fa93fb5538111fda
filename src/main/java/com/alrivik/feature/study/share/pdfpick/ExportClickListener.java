/*
 * Click handler for the export-image button: with at least one page selected it sends the content
 * view's selected image paths on the view model's extract-list event; otherwise it shows a toast
 * from a string resource and sends nothing.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import listener.SafeClickListener;

public class ExportClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final PdfImagePickWindow window;

    ExportClickListener(PdfImagePickWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        Integer count = PdfImagePickWindow.getViewModel(this.window).getSelectedCount().getValue();
        // A null count takes the else branch like zero, so the toast also shows before the
        // selected count has ever been set.
        if (count != null && count > 0) {
            PdfImagePickWindow.getViewModel(this.window).getExtractList().send(PdfImagePickWindow.getContentView(this.window).getSelectImagePathList());
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickWindow_0a7ab5b5), 0);
        }
    }
}
