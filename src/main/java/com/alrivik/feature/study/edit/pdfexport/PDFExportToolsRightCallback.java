/*
 * Chooses the conversion path for a PDFExportPreviewToolsHelper once its product-right request
 * returns.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

public class PDFExportToolsRightCallback implements ApiCallback<ProductRightResponse> {
    final PDFExportPreviewToolsHelper helper;

    PDFExportToolsRightCallback(PDFExportPreviewToolsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(ProductRightResponse response) {
        // Only a non-null response with the union right exports the PDF first and passes the
        // result to PDFExportToolsResultCallback; a missing right or a failed request goes
        // straight to convertToWord.
        if (response != null && response.hasUnionRight()) {
            helper.getPresenter().exportPdfForUrl(new PDFExportToolsResultCallback(this));
        } else {
            helper.convertToWord();
        }
    }
    @Override
    public void onFailure(int error, String msg) {
        helper.convertToWord();
    }
}
