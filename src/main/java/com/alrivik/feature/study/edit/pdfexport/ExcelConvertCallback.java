/*
 * Receives the link produced for an Excel conversion and opens it with the presenter's current
 * file name and the number of files being converted.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pdfexport.formchange.PdfFormChangeHelper;

import java.util.List;

public final class ExcelConvertCallback implements ValueCallback2 {
    public final List files;
    public final ExcelExportLoginListener listener;

    public ExcelConvertCallback(ExcelExportLoginListener excelExportLoginListener, List files) {
        this.listener = excelExportLoginListener;
        this.files = files;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        ExcelExportLoginListener excelExportLoginListener = this.listener;
        // A null link means no conversion URL came back; the listener is only null-checked through
        // getClass and nothing opens.
        if (str == null) {
            excelExportLoginListener.getClass();
            return;
        }
        // The size of the files list handed over by the login listener is passed as the count, for
        // example 4 for four files.
        PdfFormChangeHelper.openConvertLink(PdfFormChangeHelper.ConvertType.EXCEL, PDFExportPreviewPresenter.getViewModel(excelExportLoginListener.presenter).getFileName(), str, this.files.size());
    }
}
