/*
 * Receives the string produced by the presenter's exportPdfForUrl and hands it to the tools
 * helper.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class PDFExportToolsResultCallback implements ValueCallback2 {
    public final PDFExportToolsRightCallback callback;

    public PDFExportToolsResultCallback(PDFExportToolsRightCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        PDFExportPreviewToolsHelper helper = callback.helper;
        // A null string falls back to convertToWord; any other value, an empty one included, goes
        // to convertToText.
        if (str == null) {
            helper.convertToWord();
        } else {
            helper.convertToText(str);
        }
    }
}
