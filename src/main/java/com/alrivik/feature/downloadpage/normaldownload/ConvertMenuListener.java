/*
 * Turns taps in the PDF conversion menu into conversion requests for one download item. Each of
 * the four direct choices closes the menu dialog and passes the item, a target type and a label to
 * the page's transOfficeAfterLogin. The image choice instead opens a second dialog, stored on the
 * page. That dialog's two buttons pick page images or one long image and then make the same call.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog;
import com.alrivik.feature.downloadpage.normaldownload.view.TransPicDialog;

class ConvertMenuListener implements TransOfficeDialog.TransOfficeListener {
    final DownloadTask2 item;
    final DownloadPage page;

    ConvertMenuListener(DownloadPage downloadPage, DownloadTask2 downloadTask2) {
        this.page = downloadPage;
        this.item = downloadTask2;
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog.TransOfficeListener
    public void onPptClick() {
        DownloadPage page = this.page;
        page.getPdfTransDialog().dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.PPT;
        // The label travels with the request, and each direct handler pairs its own convert type
        // with its own label.
        page.transOfficeAfterLogin(this.item, convertType, "PDF转PPT");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog.TransOfficeListener
    public void onTxtClick() {
        DownloadPage page = this.page;
        page.getPdfTransDialog().dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.TXT;
        page.transOfficeAfterLogin(this.item, convertType, "PDF转文本");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog.TransOfficeListener
    public void onWordClick() {
        DownloadPage page = this.page;
        page.getPdfTransDialog().dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.DOC;
        page.transOfficeAfterLogin(this.item, convertType, "PDF转Word");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog.TransOfficeListener
    public void onExcelClick() {
        DownloadPage page = this.page;
        page.getPdfTransDialog().dismiss();
        Constant.ConvertType convertType = Constant.ConvertType.XLS;
        page.transOfficeAfterLogin(this.item, convertType, "PDF转Excel");
    }

    @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog.TransOfficeListener
    public void onImageClick() {
        DownloadPage page = this.page;
        page.getPdfTransDialog().dismiss();
        // The stored image dialog is replaced on every tap with a new one bound to this listener,
        // so the item it converts is always this listener's item.
        page.setPdfTransView(null);
        page.setPdfTransView(new TransPicDialog(page.getContext()));
        page.getPdfTransView().setListener(new TransPicDialog.TransPicListener() {
            @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransPicDialog.TransPicListener
            public void onPagePicClick() {
                ConvertMenuListener listener = ConvertMenuListener.this;
                // The inner listener reads the dialog back from the page at click time, so it
                // dismisses whatever dialog the page holds then. It reaches the item through the
                // outer instance.
                listener.page.getPdfTransView().dismiss();
                listener.page.transOfficeAfterLogin(listener.item, Constant.ConvertType.PAGE_IMG, "PDF转图片");
            }

            @Override // com.alrivik.feature.downloadpage.normaldownload.view.TransPicDialog.TransPicListener
            public void onLongPicClick() {
                ConvertMenuListener listener = ConvertMenuListener.this;
                listener.page.getPdfTransView().dismiss();
                // Both image options send the same label and differ only in the convert type.
                listener.page.transOfficeAfterLogin(listener.item, Constant.ConvertType.LONG_IMG, "PDF转图片");
            }
        });
        // The listener is set before show, so the callbacks exist before the dialog can take a
        // tap.
        page.getPdfTransView().show();
    }
}
