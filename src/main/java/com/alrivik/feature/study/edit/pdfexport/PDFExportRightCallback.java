/*
 * Decides how a PicturesPdfExporter continues once its product-right request returns.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;

public class PDFExportRightCallback implements ApiCallback<ProductRightResponse> {
    final PicturesPdfExporter exporter;

    PDFExportRightCallback(PicturesPdfExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onSuccess(ProductRightResponse response) {
        // A null response counts as having no right. With the union right the export runs at once;
        // otherwise, and on any request failure, the pay panel is shown.
        if (response != null && response.hasUnionRight()) {
            exporter.exportPdf();
        } else {
            exporter.checkMemberAndExport();
        }
    }



    @Override
    public void onFailure(int error, String msg) {
        exporter.checkMemberAndExport();
    }
}
