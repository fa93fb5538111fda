package com.alrivik.feature.study.edit.pdfexport;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Opens the PDF export preview (MSG_OPEN_PDF_EXPORT_PREVIEW with a PdfExportParams) and passes the
 * membership notifications to the preview that is open.
 */
public class PDFExportPreviewController extends BaseController {
    private PDFExportPreviewPresenter mPresenter;

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId != MessageDef.MSG_OPEN_PDF_EXPORT_PREVIEW || !(msg.obj instanceof PdfExportParams)) {
            return;
        }
        PdfExportParams params = (PdfExportParams) msg.obj;
        PdfExportViewModel viewModel = new PdfExportViewModel(params, params.getPdfSetting(), false);
        PDFExportPreviewPresenter presenter = new PDFExportPreviewPresenter(getWindowManager(), viewModel, params);
        // The window observes the view model through the presenter's lifecycle owner.
        presenter.onCreate();
        PDFExportPreviewWindow window = new PDFExportPreviewWindow(getContext(), viewModel, presenter.getPelteZaOwner());
        window.setWindowCallBacks(presenter);
        presenter.setWindow(window);
        mPresenter = presenter;
        getWindowManager().pushWindow(window, true);
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        if (mPresenter != null) {
            mPresenter.onNotify(msgId);
        }
    }
}
