package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.view.View;

/**
 * The close button of the PDF tools dialog: closes the dialog.
 */
final class CloseClickListener implements View.OnClickListener {
    final PDFAllToolsDialog dialog;

    CloseClickListener(PDFAllToolsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
