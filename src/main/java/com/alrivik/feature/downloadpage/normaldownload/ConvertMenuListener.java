package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.ConvertMenuView;
import com.alrivik.feature.downloadpage.normaldownload.view.PdfImageMenuView;

/**
 * Handles the PDF conversion menu. Each choice closes the menu before converting the captured
 * task.
 */
class ConvertMenuListener implements ConvertMenuView.ConvertMenuCallback {
    final DownloadTask2 item;
    final DownloadPage page;

    ConvertMenuListener(DownloadPage downloadPage, DownloadTask2 downloadTask2) {
        this.page = downloadPage;
        this.item = downloadTask2;
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.ConvertMenuView.ConvertMenuCallback
    public void onConvertToPpt() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        // The last argument is the label passed to transOffice along with the type.
        Constant.ConvertType convertType = Constant.ConvertType.PPT;
        DownloadPage.transOffice(page, this.item, convertType, "PDF转PPT");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.ConvertMenuView.ConvertMenuCallback
    public void onConvertToText() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.TXT;
        DownloadPage.transOffice(page, this.item, convertType, "PDF转文本");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.ConvertMenuView.ConvertMenuCallback
    public void onConvertToWord() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.DOC;
        DownloadPage.transOffice(page, this.item, convertType, "PDF转Word");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.ConvertMenuView.ConvertMenuCallback
    public void onConvertToExcel() {
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.XLS;
        DownloadPage.transOffice(page, this.item, convertType, "PDF转Excel");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.ConvertMenuView.ConvertMenuCallback
    public void onConvertToImage() {
        // Image output needs a second choice, so the menu is replaced by an image sub-menu instead
        // of converting directly.
        DownloadPage page = this.page;
        DownloadPage.getPdfTransDialog(page).dismiss();
        // Cleared first, then replaced. The sub-menu is shown only after its callback is attached.
        DownloadPage.setPdfTransView(page, null);
        DownloadPage.setPdfTransView(page, new PdfImageMenuView(page.getContext()));
        DownloadPage.getPdfTransView(page).setCallback(new PdfImageMenuView.PdfImageMenuCallback() {
            @Override // com.alrivik.feature.downloadpage.normaldownload.view.PdfImageMenuView.PdfImageMenuCallback
            public void onPageImage() {
                ConvertMenuListener listener = ConvertMenuListener.this;
                DownloadPage.getPdfTransView(listener.page).dismiss();
                // Both image options pass the same label; only the convert type tells them apart.
                DownloadPage.transOffice(listener.page, listener.item, Constant.ConvertType.PAGE_IMG, "PDF转图片");
            }

            @Override // com.alrivik.feature.downloadpage.normaldownload.view.PdfImageMenuView.PdfImageMenuCallback
            public void onLongImage() {
                ConvertMenuListener listener = ConvertMenuListener.this;
                DownloadPage.getPdfTransView(listener.page).dismiss();
                DownloadPage.transOffice(listener.page, listener.item, Constant.ConvertType.LONG_IMG, "PDF转图片");
            }
        });
        DownloadPage.getPdfTransView(page).show();
    }
}
