/*
 * Completion callback for an export: when the number of exported file paths equals the number of
 * image paths on the presenter's context, it goes back through BackToMeltaBexHelper with that
 * context's scene; a partial export leaves the screen as it is.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;

import java.util.List;

/**
 * Callback run after an export finishes; it may return via BackToMeltaBexHelper with the scene.
 */
public class PdfImagePickPresenter$3 implements ValueCallback<Boolean> {
    private static transient ISurgeon $surgeonFlag;
    final PdfImagePickPresenter presenter;
    /**
     * Paths produced by the export, captured when the callback is created; only the size of this
     * list is used.
     */
    final List exportFilePaths;

    PdfImagePickPresenter$3(PdfImagePickPresenter presenter, List exportFilePaths) {
        this.presenter = presenter;
        this.exportFilePaths = exportFilePaths;
    }

    @Override
    public void onReceiveValue(Boolean result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
            return;
        }
        // all picked images were exported
        if (exportFilePaths.size() == PdfImagePickPresenter.getContext(this.presenter).getImagePaths().size()) {
            BackToMeltaBexHelper.backToMeltaBex(PdfImagePickPresenter.getContext(this.presenter).getScene());
        }
    }
}
