/*
 * Click handler for one export row of PDFAllToolsDialog. If the dialog's view model is present, it
 * posts null to that model's compress events, and it dismisses the dialog in either case.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.view.View;

import listener.SafeClickListener;

public class WordExportClickListener extends SafeClickListener {
    final PDFAllToolsDialog dialog;

    WordExportClickListener(PDFAllToolsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    protected void onSafeClick(View v) {
        // getFormData reads a final field, so both calls here return the same object.
        if (PDFAllToolsDialog.getFormData(dialog) != null) {
            PDFAllToolsDialog.getFormData(dialog).getCompressEvents().postValue(null);
        }
        dialog.dismiss();
    }
}
