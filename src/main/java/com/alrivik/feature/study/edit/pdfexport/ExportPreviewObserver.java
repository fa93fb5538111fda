/*
 * Decides, each time a study-main event arrives, whether a PDF export preview shows a watermark
 * guide dialog or downloads the PDF straight away, unless a Surgeon patch for id "1" takes over
 * the whole call. The dialog is shown only for non-members whose preview context is auto-save, or
 * whose presenter says the water guide should show, and never for long images. All other cases go
 * to the presenter's download. Showing the dialog also logs a stat, marks the context as having
 * shown the guide and stores the current time.
 */
package com.alrivik.feature.study.edit.pdfexport;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

import waterguide.PdfPreviewRequest;

public class ExportPreviewObserver implements Observer {
    // Hot-patch hook, looked up by name by the Surgeon instrumentation.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Presenter whose preview context, guide dialog slot and download action this observer reads
     * and drives.
     */
    final PDFExportPreviewPresenter presenter;

    ExportPreviewObserver(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Object event) {
        // Unchecked cast: any other event type throws ClassCastException here, before the patch
        // check; the event itself is only passed on to the patch.
        CameraEventHub.StudyMainEvent e = (CameraEventHub.StudyMainEvent) event;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, e});
            return;
        }
        // Membership is checked first, so members always download, whatever auto-save or
        // long-image state the context has.
        if (!MemberManager.getInstance().isMember()
                && (PDFExportPreviewPresenter.getPreviewContext(presenter).isAutoSave() || PDFExportPreviewPresenter.callShouldShowWaterGuide(presenter))
                && !PDFExportPreviewPresenter.getPreviewContext(presenter).isLongImage()) {
            // A fresh dialog replaces whatever the presenter held, and each later line reads it
            // back through the getter, so this store must come first.
            PDFExportPreviewPresenter.setGuideDialog(presenter, new PdfPreviewRequest(AppContextHolder.getContext()));
            PDFExportPreviewPresenter.getGuideDialog(presenter).setTitle(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_caf795f3));
            PDFExportPreviewPresenter.getGuideDialog(presenter).setContentTexts(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_01bd6c18), ResourceUtil.getString(R.string.PDFExportPreviewPresenter_9ccfca43));
            PDFExportPreviewPresenter.getGuideDialog(presenter).setImageUrl("http://files.example/file/1684482947732_4046972152_4297_pdf_water.png");
            // Clicks go to a listener built with this observer, which gives it a path back to the
            // presenter.
            PDFExportPreviewPresenter.getGuideDialog(presenter).setOnClickListener(new SvipDialogListener(this));
            PDFExportPreviewPresenter.getGuideDialog(presenter).show();
            PdfExportUtils.statGuideDialogShow(PDFExportPreviewPresenter.getPreviewContext(presenter));
            PDFExportPreviewPresenter.getPreviewContext(presenter).setWaterGuideShown(true);
            ShareExportConstants.setGuidePdfWaterShowTime(System.currentTimeMillis());
        } else {
            // Reached for members, long images, or when neither auto-save nor the water-guide
            // check asks for the guide.
            PDFExportPreviewPresenter.downloadPdf(presenter);
        }
    }
}
